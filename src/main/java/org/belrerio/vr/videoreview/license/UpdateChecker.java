/*
 * Fetches the latest version number from the update server and compares it with the running
 * version. fetchOnlineVersion encrypts a line of version, host, locale and license details with
 * AES, sends it hex-encoded as the info form field in a POST, and extracts the bracketed version
 * from the reply. isUpToDate then compares that string with the local version code. Both methods
 * log and fall back rather than throw: an empty online version or any error counts as up to date.
 */
package org.belrerio.vr.videoreview.license;

import java.net.URL;
import java.net.URLEncoder;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.belrerio.vr.app.startup.MainApp;
import org.belrerio.vr.model.settings.AppSettings;
import org.belrerio.vr.videoreview.AppInfo;

public final class UpdateChecker {

    public static String fetchOnlineVersion() {
	String onlineVersion = "";
	try {
	    URL url = new URL(AppSettings.getUpdateUrl());

	    StringBuilder urlBuilder = new StringBuilder();
	    urlBuilder.append(URLEncoder.encode("info", "UTF-8"));
	    urlBuilder.append("=");

	    // encrypt contents
	    final String keyHex = "1jrm1apm1jyr1jrc1u9x1k191l181kff1kcz1kxu1jyp1u9l1jue1k171apw1ju4";
	    // The IV must be exactly 16 bytes for AES in CBC mode; these 16 ASCII characters give 16
	    // bytes.
	    final String ivString = "fedcba9876543210";
	    SecretKeySpec key = new SecretKeySpec(TextCodec.decodeString(keyHex).getBytes(), "AES");
	    IvParameterSpec iv = new IvParameterSpec(ivString.getBytes());

	    // With NoPadding, doFinal rejects input that is not a multiple of 16 bytes, so the text is
	    // padded by hand below.
	    Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");

	    cipher.init(Cipher.ENCRYPT_MODE, key, iv);
	    String strIn = "VERSION_" + URLEncoder.encode(AppInfo.getVersionCode(), "UTF-8") + " IP_"
		    + URLEncoder.encode(HostInfo.getHostAddress(), "UTF-8") + " HOST_"
		    + URLEncoder.encode(HostInfo.getHostName(), "UTF-8") + " COUNTRY_"
		    + URLEncoder.encode(System.getProperty("user.country", ""), "UTF-8") + " LANGUAGE_"
		    + URLEncoder.encode(System.getProperty("user.language"), "UTF-8") + " LICENCE_"
		    + URLEncoder.encode(LicenseInfo.describe(), "UTF-8");
	    // pad to get blocksize 16
	    int numPad = 16 - strIn.length() % 16;
	    // Adds 1 to 16 spaces, so a length already divisible by 16 still gets a full extra block;
	    // 37 characters get 11 spaces, reaching 48. The parts are URL-encoded ASCII, so the
	    // character count matches the byte count.
	    for (int i = 0; i < numPad; i++) {
		strIn += ' ';
	    }
	    // apply cipher
	    byte[] strOut = cipher.doFinal(strIn.getBytes());

	    // append to request body
	    urlBuilder.append(new String(TextCodec.toHex(strOut)));

	    HttpTextClient httpClient = new HttpTextClient(url);
	    httpClient.post(urlBuilder.toString());
	    // The version is the text between the first '[' and the first ']', so 'v[12345678]x'
	    // yields '12345678'; if either bracket is missing, substring throws and the catch returns
	    // an empty string.
	    onlineVersion = httpClient.fetch().trim();

	    // take the value between the first '[' and the first ']'
	    onlineVersion = onlineVersion.substring(onlineVersion.indexOf("[") + 1, onlineVersion.indexOf("]"));
	} catch (Exception updateException) {
	    // Any failure in network access, encryption or parsing yields an empty string, which
	    // isUpToDate treats as up to date.
	    onlineVersion = "";
	    MainApp.getInstance().getLogger()
		    .info("Error searching for software updates... (getLatestOnlineVersion)");
	}
	return onlineVersion;
    }

    public static boolean isUpToDate(String onlineVersion) {
	boolean is_up_to_date = true;
	try {
	    // Only an 8-character online version is compared, and only when the local version code is
	    // non-empty; anything else leaves the result true.
	    if (!onlineVersion.equals("") && onlineVersion.length() == 8 && !AppInfo.getVersionCode().equals("")) {
		try {
		    int this_version = Integer.parseInt(AppInfo.getVersionCode());
		    int online_version = Integer.parseInt(onlineVersion);
		    MainApp.getInstance().getLogger()
			    .info("This version: " + this_version + " -> Online version: " + online_version);
		    // Numeric comparison: local 12345678 against online 12345679 marks the app outdated,
		    // while an equal or lower online number keeps it up to date.
		    if (online_version > this_version) {
			is_up_to_date = false;
		    }
		} catch (Exception e) {
		    // if parsing version numbers was not possible, simple
		    // compare version number as
		    // string
		    if (!AppInfo.getVersionCode().equals(onlineVersion)) {
			// Fallback when either code is not a number: any difference, even an older online
			// version, counts as an update.
			is_up_to_date = false;
		    }
		}
	    }
	} catch (Exception updateException) {
	    MainApp.getInstance().getLogger().info("Error searching for software updates... (updateCheckSet)");
	}
	return is_up_to_date;
    }

}
