/*
 * Guides a user who has no valid license through a chain of option dialogs. The first dialog
 * offers install, buy, request for an online event, or cancel. Install opens the license wizard.
 * Buy and request each show a second two-button dialog, and its choice opens a web page in the
 * system browser. Cancel, or closing any dialog, does nothing further, and browser failures are
 * shown in an error dialog instead of being thrown.
 */
package org.belrerio.vr.videoreview.license;

import java.awt.Desktop;
import java.net.URL;

import javax.swing.JOptionPane;

import org.belrerio.vr.ui.splash.ErrorDialog;

/**
 * License Dialogues for user interaction
 */
public final class LicenseDialogs {	
	
	/**
	 * Show user a dialog with actions to take
	 */
	public static void showLicenseOptions() {

        // Show multiple input dialog boxes
		Object[] options = {"Install",
                "Buy a new license",
                "Request a license for my online event",
                "Cancel"};
		// Returns the index of the chosen entry in options, or -1 when the dialog is closed. Like
		// Cancel (index 3), -1 matches none of the branches below.
		int n = JOptionPane.showOptionDialog(null,
        "There is no valid license for SET Video Review installed. Do you want to install a valid license now?\nIf you do not install a valid license, the software is used in DEMO mode.",
        "Attention",
	    JOptionPane.DEFAULT_OPTION,
	    JOptionPane.INFORMATION_MESSAGE,
	    null,
	    options,
	    options[0]);
	
		if (n==0) // install license
		{
			LicenseManager2.showWizard();
		}
		else if (n==1) //buy license 
		{
			int c = JOptionPane.showOptionDialog(null,
					"Do you want to buy the license online \n"
					+ "or contact our support team?",
					"Attention",
					JOptionPane.DEFAULT_OPTION,
					JOptionPane.INFORMATION_MESSAGE,
					null,
					new Object[]{"Buy a new license online", "Contact our support team"},
					"Buy a new license online");

			// Closing this second dialog returns -1, which skips both the buy and the contact
			// branch.
			if (c==0) // buy
			{
				openBrowser("http://shop.vendorco.example");
			}
			if (c==1) // contact
			{
				openBrowser("http://set.vendorco.example/wp/#contact");
			}
		}
		else if (n==2) //request online license 
		{
			int c = JOptionPane.showOptionDialog(null,
					"You can use the online form \"SET Software Downloads\" with your \"Event Manager\" account \n"
					+ "or contact our support team.",
					"Attention",
					JOptionPane.DEFAULT_OPTION,
					JOptionPane.INFORMATION_MESSAGE,
					null,
					new Object[]{"Request a license online", "Contact our support team"},
					"Request a license online");

			if (c==0) // request online
			{
				openBrowser("https://www.vendorco.example");
			}
			if (c==1) // contact
			{
				openBrowser("http://set.vendorco.example/wp/#contact");
			}
		}		
	}
    
    /**
     * Malformed URLs and platforms without desktop browsing support both land in the catch, so
     * failures always reach the user as an error dialog.
     */
    private static void openBrowser(String url) {
        try {
            URL targetURL = new URL(url);
            Desktop.getDesktop().browse(targetURL.toURI());
        } catch (Exception e) {
        	new ErrorDialog("Error opening URL: " + url + "\n" + e.getMessage());
        }
    }
	
}
//EOF
