/*
 * Lets the user pick the archive directory: the path in the panel's archiveDirField is passed to
 * VideoUtils.chooseFile as its starting point, and the returned path replaces the field text.
 */
package org.belrerio.vr.videoreview.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import org.belrerio.vr.app.startup.MainApp;
import org.belrerio.vr.videoreview.probe.VideoUtils;

final class ArchiveDirListener implements ActionListener {

	private RecordingSettingsPanel panel;

	ArchiveDirListener(final RecordingSettingsPanel panel){
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(final ActionEvent e){
		final String currentPath = panel.archiveDirField.getText();
		final File currentPathFile = new File(currentPath);
		final String selectedFile = 
				VideoUtils.chooseFile(currentPathFile, "Select default archive directory", MainApp.getInstance().getBrowserWindow());

		// A null or empty result leaves the field as it was. Nothing is persisted here;
		// RecordingSettingsPanel.saveSettings writes the field later.
		if(selectedFile != null && !selectedFile.equals("")){
			panel.archiveDirField.setText(selectedFile);
		}
	}
	
}
