/*
 * Supplies the license library's key store parameters. The store is read as a classpath resource,
 * and the alias and store password are decoded through StringCodec from fixed strings on each
 * call.
 */
package org.belrerio.vr.app.startup;

import de.schlichtherle.license.KeyStoreParam;

import java.io.FileNotFoundException;
import java.io.InputStream;

import org.belrerio.vr.ui.splash.StringCodec;

final class KeyStoreConfig implements KeyStoreParam 
{
	private LicenseSetup setup;

	KeyStoreConfig( final LicenseSetup setup ) 
	{
		this.setup = setup;
	}

	@Override
	public InputStream getStream() throws FileNotFoundException
	{
		InputStream in = getClass().getResourceAsStream("/keystore/publicSETCerts.store");
		// A missing resource is reported as FileNotFoundException naming the path, so callers
		// never receive a null stream.
		if (in == null)
			throw new FileNotFoundException("/keystore/publicSETCerts.store");
		return in;
	}

	@Override
	public String getAlias() 
	{
		return StringCodec.decode("1y7v1yte1sho1u2w1thh1th51u2e1shu1yt81y83");
	}

	@Override
	public String getStorePwd() 
	{
		return StringCodec.decode("1ym71wmh1jda1vgf1jg01wnp1ym7");
	}

	@Override
	public String getKeyPwd() 
	{
		return null;
	}
}
