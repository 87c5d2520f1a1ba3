/*
 * Caps demo recordings at 15 seconds. run polls once a second until 15 seconds have passed since
 * construction. It then stops the recording it was created for and offers a license purchase.
 */
package org.belrerio.vr.videoreview;

import javax.swing.JOptionPane;

import org.belrerio.vr.app.startup.MainApp;
import org.belrerio.vr.videoreview.license.LicenseDialogs;

final class DemoLimitTask implements Runnable {
	
	private long startTime;
	private long recordingStartTime;
	
    private BrowserWindow frame;
    
    DemoLimitTask(BrowserWindow frame) {
        this.frame = frame;
        this.startTime = System.currentTimeMillis();
        // A snapshot of the recording's start time. run compares it later, so a task created for
        // an earlier recording stops nothing.
        this.recordingStartTime = MainApp.getInstance().getRecordingStartTime();
    }
    
    @Override
    public final void run() {
    	while (System.currentTimeMillis()-startTime < 15000) {
    		try {
    			Thread.sleep(1000);
    		} catch (Exception e) {}
    	}
    	if (MainApp.getInstance().getRecordingStartTime() != recordingStartTime
    			|| !(MainApp.getInstance().isRecording() || MainApp.getInstance().isLiveRecording()))
    		return;
    	frame.stopRecording();
		// A result of 0 is YES_OPTION. verifyLicense runs only after showLicenseOptions returns.
		if (JOptionPane.showConfirmDialog(frame.getParent(), "Demo version is limited to 15 seconds recording time! Purchase a license now?", "NO VALID LICENSE", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == 0) {
        	LicenseDialogs.showLicenseOptions();
        	MainApp.getInstance().verifyLicense();
    	}	
    }
}
