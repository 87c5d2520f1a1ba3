package org.belrerio.vr.videoreview.license;

import de.schlichtherle.license.wizard.LicenseWizard;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.MediaTracker;
import java.net.URL;
import java.time.Instant;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JMenuBar;

import org.belrerio.vr.app.startup.MainApp;
import org.belrerio.vr.ui.splash.ErrorDialog;
import org.belrerio.vr.ui.splash.ScreenSize;
import org.belrerio.vr.videoreview.version.VersionUrls;

/*
 * Used to start the Liccense Wizard
 * for application usage and for online license request
 */
public final class LicenseManager2 {

  public static final HashMap URL_REGISTRY = new HashMap<>();
  
  public static void showWizard() {

	  // Create Wizard Object
	  LicenseWizard wiz = new LicenseWizard(MainApp.getInstance().getLicenseManager());

	  // Create and set a pre-configured menu...
	  JMenuBar menu = new JMenuBar();
	  JButton button = new JButton("Uninstall License");
	  // The button only switches the wizard to its uninstall panel.
	  button.addActionListener(new UninstallButtonListener(wiz));
	  menu.add(button);
	  wiz.getDialog().setJMenuBar(menu);

	  //set Position to the center of the screen
	  Dimension screenSize = ScreenSize.getScreenSize();
	  // Centres the 600x600 dialog: on a 1920x1080 screen the origin is (660, 240).
	  wiz.getDialog().setBounds((screenSize.width-600)/2, (screenSize.height-600)/2, 600, 600);
     
	  // set app icon
	  Image image = wiz.getDialog().getToolkit().getImage("images/setlogo.png");
      // Waits until the icon image has loaded; an interrupt is ignored and the icon is set anyway.
      MediaTracker mt = new MediaTracker (wiz.getDialog());
	  mt.addImage (image, 0);
      try {
		  mt.waitForAll();
		  } catch (InterruptedException ex) {}
	  wiz.getDialog().setIconImage(image);

	  // set window title and show wizard
	  wiz.setTitle("SET Video Review License Manager");
	  wiz.showModalDialog();
      }

  
  /**
   * Uninstall License
   */
  
  public static void uninstall2() {
		
		// Errors are swallowed, so the caller cannot tell whether anything was removed.
		try {
			MainApp.getInstance().getLicenseManager().uninstall();
		}
		catch (Exception ex){
		}
		
  }
  
  
	/**
	 * Check if the system time on the client machine is with +/- 3 hours of the server time
	 */
	public static void checkSystemTime() {
		// The accepted drift is 3*60*60 = 10,800 seconds either way. Both failure paths close the
		// splash, log and show a dialog, but do not stop the program.
		long serverUtcEpochTimestamp = fetchServerEpoch();
	    long localDateTimeEpochTimestamp = Instant.now().getEpochSecond();
	    boolean diffInAcceptedRange = (Math.abs(serverUtcEpochTimestamp - localDateTimeEpochTimestamp) <= 3*60*60);
		
	    // A result of 0 means the server was not reached; it is tested first because it would
	    // always fall outside the range.
	    if (serverUtcEpochTimestamp==0) {
	    	MainApp.getInstance().closeSplash();
	    	MainApp.getInstance().getLogger().warning("The License Server for Time synchronization could not be reached! Please make sure to have a working Internet connectiona and try to install the license again.");
	    	new ErrorDialog("The License Server for Time synchronization could not be reached!\nPlease make sure to have a working Internet connectiona and try to install the license again.");
	    } else {
	    	if (!diffInAcceptedRange) {
	    		MainApp.getInstance().closeSplash();
	    		MainApp.getInstance().getLogger().warning("Your system time seems to be not correct! Please make sure to have a correct system time on your computer and try to install the license again.");
	    		new ErrorDialog("Your system time seems to be not correct!\nPlease make sure to have a correct system time on your computer and try to install the license again.");
	    	}
	    }
	}
	

	/**
	 * Fetch the UTC epoch timestamp (seconds since 01.01.1970) from the online server.
	 * Returns 0 if it could not be fetched.
	 */
	private static long fetchServerEpoch() {
		// This posts an empty body and expects the reply to be a plain decimal count of seconds.
		// An "Error: ..." reply or any other non-numeric text fails parseLong and yields 0, the
		// same as no connection.
		long epochSecondsUtc = 0;
		try {
			HttpTextClient httpTextClient = new HttpTextClient(new URL(VersionUrls.getDateTimeUtcUrl()));
	        httpTextClient.post("");     
	        String utcDateTime = httpTextClient.fetch().trim();
	        
			MainApp.getInstance().getLogger().info("Server DateTime UTC: " + utcDateTime);
	        try {
	        	epochSecondsUtc = (utcDateTime != null) ? Long.parseLong(utcDateTime.trim()) : 0;	        		
	        } catch (Exception e) {
	        	MainApp.getInstance().getLogger().warning("Error connecting to the online system: " + e.getMessage()); 
	        }

	    } catch (Exception e) {
	    	MainApp.getInstance().getLogger().warning("Error connecting to the online system!" + e.getMessage());
	    }
		
		return epochSecondsUtc;
	}

}
//EOF
