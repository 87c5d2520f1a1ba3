package org.belrerio.vr.videoreview.license;

import org.belrerio.vr.app.startup.MainApp;
import org.belrerio.vr.ui.splash.DateUtil;

/*
 * Helper class to get license info about correct licensing
 */
public final class LicenseInfo {
	
	/*
	 * Returns a string description of the decoded license or the "NO VALID LICENSE!" string
	 */
   public static String describe() {
	   String description = LicenseInfo.defaultDescription;

	   try {
		   if (MainApp.getInstance().getLicenseContent() != null) {
				try{
					// Keeps the holder text after the first "=", so "CN=Example Club" becomes
					// "Example Club". With no "=", indexOf gives -1, start becomes 0, and the
					// whole text is kept.
					int start = MainApp.getInstance().getLicenseContent().getHolder().toString().indexOf("=") + 1;
		            description = MainApp.getInstance().getLicenseContent().getHolder().toString().substring(start);
	            if (MainApp.getInstance().getLicenseContent().getNotAfter() != null) {
	            	description += " (expire " + DateUtil.formatDate(MainApp.getInstance().getLicenseContent().getNotAfter()) + ")";
	            }
				} catch (Exception e) {
					// Any failure above falls back to the full holder text; if that also throws,
					// the outer catch keeps the earlier description.
					description = MainApp.getInstance().getLicenseContent().getHolder().toString();
				}
	        }
	        } catch (Exception e) {
	        }
	        return description;
	    }	
   
   private static String defaultDescription = "NO VALID LICENSE!";

}
//EOF
