/*
 * Handles a close request on the main window. While neither recording nor live recording is
 * active, it asks for confirmation, closes all four cameras and exits the JVM with status 0.
 * Otherwise it only shows an error dialog.
 */
package org.belrerio.vr.videoreview;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JOptionPane;

import org.belrerio.vr.app.startup.MainApp;
import org.belrerio.vr.ui.splash.ErrorDialog;
import org.belrerio.vr.ui.splash.ExitDialog;

final class MainWindowCloseAdapter extends WindowAdapter {
	
	private BrowserWindow owner;
	MainWindowCloseAdapter(BrowserWindow owner) {
		this.owner = owner;
	}

	@Override
    public final void windowClosing(WindowEvent e) {
		if (!MainApp.getInstance().isRecording() && !MainApp.getInstance().isLiveRecording()) {
	        int n = ExitDialog.confirmExit(this.owner);
	        if (n == JOptionPane.YES_OPTION) {
	        	// Recording is checked again because it may have started while the confirmation
	        	// dialog was open.
	        	if (MainApp.getInstance().isRecording() || MainApp.getInstance().isLiveRecording()) {
	        	    this.owner.stopRecording();
		        }	
	        	this.owner.camera1.close();
	        	this.owner.camera2.close();
	        	this.owner.camera3.close();
	        	this.owner.camera4.close();
	        	System.exit(0);
	        }
        } else {
        	new ErrorDialog("Please stop recording before closing SET Video Review!");
        }
	}
}
