package org.belrerio.vr.videoreview.license;

import org.belrerio.vr.app.startup.MainApp;
import org.belrerio.vr.common.util.DateFormatter;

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
		   if (MainApp.getInstance().getCertificate() != null) {
				try{
					int start = MainApp.getInstance().getCertificate().getHolder().toString().indexOf("=") + 1;
		            description = MainApp.getInstance().getCertificate().getHolder().toString().substring(start);
	            if (MainApp.getInstance().getCertificate().getNotAfter() != null) {
	            	description += " (expire " + DateFormatter.format(MainApp.getInstance().getCertificate().getNotAfter()) + ")";
	            }
				} catch (Exception e) {
					description = MainApp.getInstance().getCertificate().getHolder().toString();
				}
	        }
	        } catch (Exception e) {
	        }
	        return description;
	    }	
   
   private static String defaultDescription = "NO VALID LICENSE!";

}
//EOF
