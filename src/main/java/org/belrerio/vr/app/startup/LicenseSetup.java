/*
 * Bundles the parameters handed to LicenseManager: a fixed subject, a user preferences node, and
 * one key store config and one cipher config. Both configs are built once in the constructor, and
 * the getters return them on every call.
 */
package org.belrerio.vr.app.startup;

import de.schlichtherle.license.CipherParam;
import de.schlichtherle.license.KeyStoreParam;
import de.schlichtherle.license.LicenseParam;

import java.util.prefs.Preferences;

final class LicenseSetup implements LicenseParam
{
	private KeyStoreConfig keyStoreConfig;
	private CipherConfig cipherConfig;
	
	private MainApp app;

	LicenseSetup( final MainApp app ) 
	{
		this.app = app;
		// Both configs get this setup as their constructor argument.
		keyStoreConfig = new KeyStoreConfig(this);
		cipherConfig = new CipherConfig(this);
	}

	@Override
	public String getSubject() 
	{
		return "SET VIDEO REVIEW";
	}

	@Override
	public Preferences getPreferences() 
	{
		return Preferences.userRoot().node("/set/videoreview");
	}

	@Override
	public KeyStoreParam getKeyStoreParam() 
	{
		return keyStoreConfig;
	}

	@Override
	public CipherParam getCipherParam() 
	{
		return cipherConfig;
	}
}
