/*
 * Lets the user pick the export directory: the path in the panel's exportDirField is passed to
 * VideoUtils.chooseFile as its starting point, and the returned path replaces the field text.
 */
package org.belrerio.vr.videoreview.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import org.belrerio.vr.app.startup.MainApp;
import org.belrerio.vr.videoreview.probe.VideoUtils;

final class ExportDirListener implements ActionListener {

	private RecordingSettingsPanel panel;

	ExportDirListener(final RecordingSettingsPanel panel){
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(final ActionEvent e){
		final String currentPath = panel.exportDirField.getText();
		final File currentPathFile = new File(currentPath);
		final String selectedFile = 
				VideoUtils.chooseFile(currentPathFile, "Select default export directory", MainApp.getInstance().getBrowserWindow());

		// A null or empty result leaves the field as it was. Nothing is persisted here;
		// RecordingSettingsPanel.saveSettings writes the field later.
		if(selectedFile != null && !selectedFile.equals("")){
			panel.exportDirField.setText(selectedFile);
		}
	}
	
}
