/*
 * Switches the browser window into the recording state once a recording has begun. After checking
 * the buffer, it waits until both the recording start time and the window's last update are at
 * least 500 ms in the past. It then locks the recordings list, camera controls, option buttons and
 * menus, and shows each camera's name in its info panel. Finally it creates this recording's stats
 * file with the frame rate, plus extra data chosen by settings.
 */
package org.belrerio.vr.videoreview;

import java.io.File;

import org.belrerio.vr.app.startup.MainApp;
import org.belrerio.vr.util.FileUtils2;
import org.belrerio.vr.videoreview.probe.VideoUtils;
import org.belrerio.vr.videoreview.settings.Settings;

final class RecordingStartTask implements Runnable {
	
	private BrowserWindow owner;
	
	RecordingStartTask(BrowserWindow owner) {
        this.owner = owner;
	}

	@Override
	public final void run() {
		this.owner.checkBuffer();
		long start = System.currentTimeMillis();
		// wait until 500 ms have passed since the recording start and the last update
		while ((start - 500 < MainApp.getInstance().getRecordingStartTime() | start - 500 < this.owner.lastUpdate)) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) { }
			// start is refreshed on every pass so the check sees the current time. For example,
			// with a start time T and an older last update, the loop ends on the first check at or
			// after T+500 ms.
			start = System.currentTimeMillis();
		}
		this.owner.showRecordingState();
		this.owner.recordingScroll.setEnabled(false);
		this.owner.recordingTree.setEnabled(false);
		this.owner.camera1.disableControls();
		this.owner.camera2.disableControls();
		this.owner.camera3.disableControls();
		this.owner.camera4.disableControls();
		this.owner.camera1.getOptionsButton().setEnabled(false);
		this.owner.camera2.getOptionsButton().setEnabled(false);
		this.owner.camera3.getOptionsButton().setEnabled(false);
		this.owner.camera4.getOptionsButton().setEnabled(false);
		
		for (int i = 0; i < this.owner.menuBar.getMenuCount(); i++) {
			this.owner.menuBar.getMenu(i).setEnabled(false);
        }
		this.owner.setFieldAsync("<html><b><span style='color:#FFCC00'>Press M</span> to mark a situation</b></html>");
		// A camera index of 0 gets an empty label; any other index shows the combo's selected item
		// as the camera name.
		if (this.owner.camera1.getCameraIndex() != 0) {
			this.owner.camera1.getInfoPanel().getLabel(1).setText(this.owner.camera1.getCameraCombo().getSelectedItem().toString());
		} else {
			this.owner.camera1.getInfoPanel().getLabel(1).setText("");
		}
		if (this.owner.camera2.getCameraIndex() != 0) {
			this.owner.camera2.getInfoPanel().getLabel(1).setText(this.owner.camera2.getCameraCombo().getSelectedItem().toString());
		} else {
			this.owner.camera2.getInfoPanel().getLabel(1).setText("");
		}			
		if (this.owner.camera3.getCameraIndex() != 0) {
			this.owner.camera3.getInfoPanel().getLabel(1).setText(this.owner.camera3.getCameraCombo().getSelectedItem().toString());
		} else {
			this.owner.camera3.getInfoPanel().getLabel(1).setText("");
		}
		if (this.owner.camera4.getCameraIndex() != 0) {				
			this.owner.camera4.getInfoPanel().getLabel(1).setText(this.owner.camera4.getCameraCombo().getSelectedItem().toString());
		} else {
			this.owner.camera4.getInfoPanel().getLabel(1).setText("");
		}
		this.owner.camera1.getInfoPanel().getLabel(0).setText("");
		this.owner.camera2.getInfoPanel().getLabel(0).setText("");
		this.owner.camera3.getInfoPanel().getLabel(0).setText("");
		this.owner.camera4.getInfoPanel().getLabel(0).setText("");
		// The stats file is named after the recording start time in milliseconds; a start time of
		// 12345 gives <data dir>/12345.txt. ReadyStateTask later writes match info into the same
		// file through owner.statsFile.
		this.owner.statsFile = new File(MainApp.getInstance().getDataDirPath() + "/" + MainApp.getInstance().getRecordingStartTime() + ".txt");
		FileUtils2.writeJsonProperty(this.owner.statsFile, "fps", String.valueOf(VideoUtils.getFps()), true, false);		
		// Only one extra source is stored, in this priority order: Swiss timing game state, then
		// match info, then the result panel.
		if (Settings.getInstance().getBoolean("swiss_timing")) {
			this.owner.saveMetadata(MainApp.getInstance().getGameState());			
		} else if (Settings.getInstance().getBoolean("match_info")) {
	        this.owner.applyMatchInfo(MainApp.getInstance().getMatchInfo());
	    } else if (Settings.getInstance().getBoolean("result_panel")) {	
            this.owner.updateResultPanel();	
        }
	}
}
