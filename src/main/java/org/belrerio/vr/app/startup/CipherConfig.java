/*
 * Supplies the license library's cipher parameter: on each call the key password is decoded
 * through StringCodec from a fixed encoded string.
 */
package org.belrerio.vr.app.startup;

import de.schlichtherle.license.CipherParam;

import org.belrerio.vr.ui.splash.StringCodec;

final class CipherConfig implements CipherParam 
{
	private LicenseSetup setup;

	CipherConfig( final LicenseSetup setup ) 
	{
		this.setup = setup;
	}

	@Override
	public String getKeyPwd() 
	{
		return StringCodec.decode("1x111saj1y0s19q71y0y1sar1x1l");
	}
}
