/*
 * Exports the recording selected in the browser tree as an mp4 video. Only a tree node whose file
 * name is one character long is accepted. The user picks a target directory, a default frame rate
 * comes from the recording's stats file or the global setting, and the user picks 1 to 240 fps
 * before ExportTask.exportVideo takes over. Picking no directory or cancelling the fps dialog ends
 * without an export.
 */
package org.belrerio.vr.videoreview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;

import org.belrerio.vr.app.startup.MainApp;
import org.belrerio.vr.model.settings.AppSettings;
import org.belrerio.vr.export.ExportTask;
import org.belrerio.vr.util.FileUtils2;
import org.belrerio.vr.videoreview.probe.VideoUtils;

final class ExportActionListener implements ActionListener {

	private BrowserWindow owner;

	ExportActionListener(BrowserWindow owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {

		DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) owner.recordingTree.getSelectionPath().getLastPathComponent();
		File selectedFile = (File) selectedNode.getUserObject();
		// Any other selection, including a null user object, only logs that the export was
		// aborted.
		if (selectedFile != null && selectedFile.getName().length() == 1) {

			String selectedDir = VideoUtils.chooseFile(
					new File(AppSettings.getDefaultExportPath()), "Select export directory", owner);
			if (selectedDir != null && !selectedDir.equals("")) {
				// The choices run "1" to "240", so the entry for fps n sits at index n-1.
				String[] options = new String[240];
				for (int i = 0; i < options.length; i++) {
					options[i] = String.valueOf(i+1);
				}

				// The stats file is named after the selected file's parent directory, e.g. parent
				// "match12" gives <dataDir>/match12.txt, and it is kept on the owner.
				owner.statsFile = new File(MainApp.getInstance()
						.getDataDirPath()
						+ "/"
						+ selectedFile.getParentFile().getName() + ".txt");

				int fps = 0;
				String tmpFps = FileUtils2.readJsonString(owner.statsFile, "fps");
				// A stored fps such as "29.97" rounds to 30; a missing or empty value falls back
				// to VideoUtils.getFps().
				if (tmpFps != null && !tmpFps.equals("")) {
					fps = Math.round(Float.valueOf(tmpFps));
				} else {
					fps = VideoUtils.getFps();
				}

				// The preselected entry clamps fps into 1..240, so 0 preselects "1" and 300
				// preselects "240", and the index stays in range.
				Object selectedValue = JOptionPane.showInputDialog(
						owner,
						"Select FPS for video export",
						"FPS",
						JOptionPane.QUESTION_MESSAGE, null, options,
						options[Math.min(Math.max(fps, 1), 240) - 1]);

				int selectedFps;
				// Cancelling the dialog returns null, which Integer.valueOf rejects with
				// NumberFormatException, so the method returns without exporting.
				try {
					selectedFps = Integer.valueOf((String) selectedValue);
				} catch (NumberFormatException nfe) {
					return;
				}

				if (Integer.valueOf(selectedFps) != null) {
					ExportTask.exportVideo(owner, selectedFile, selectedDir, "mp4", selectedFps);
				}
			} else {
				// no export target selected
				return;
			}
		} else {
			MainApp.getInstance().getLogger().info("mp4 export aborted");
		}
	}
}
