/*
 * Puts the browser window's controls back into their idle look. The preview button gets its normal
 * icons and tooltip, and the record button, recordings list and tree, and all four camera option
 * buttons are enabled again. Panel label 1 is cleared when match info or Swiss timing is on.
 */
package org.belrerio.vr.videoreview;

import org.belrerio.vr.videoreview.settings.Settings;

final class IdleStateTask implements Runnable {
	
	private BrowserWindow owner;
	
	IdleStateTask(BrowserWindow owner) {
        this.owner = owner;
	}
	
	@Override
	public final void run() {
		this.owner.previewButton.setIcon(this.owner.previewIcon);
		this.owner.previewButton.setRolloverIcon(this.owner.previewRolloverIcon);
		this.owner.previewButton.setPressedIcon(this.owner.previewPressedIcon);
		this.owner.previewButton.setToolTipText("Preview");
		this.owner.recordButton.setEnabled(true);
		this.owner.recordButton.setToolTipText("Record");
		this.owner.recordingScroll.setEnabled(true);
		this.owner.recordingTree.setEnabled(true);
		this.owner.camera1.updateControlsEnabled();
		this.owner.camera2.updateControlsEnabled();
		this.owner.camera3.updateControlsEnabled();
		this.owner.camera4.updateControlsEnabled();
		this.owner.camera1.getOptionsButton().setEnabled(true);
		this.owner.camera2.getOptionsButton().setEnabled(true);
		this.owner.camera3.getOptionsButton().setEnabled(true);
		this.owner.camera4.getOptionsButton().setEnabled(true);
		
		if (Settings.getInstance().getBoolean("match_info")) {
			this.owner.setPanelLabelBg(1, "", null, null);
		}
		
		if (Settings.getInstance().getBoolean("swiss_timing")) {
			this.owner.setPanelLabel(1, "", null, null);
			if (this.owner.recordingTree.getSelectedFile() != null) {
				// A selected name shorter than 3 characters, such as '1', is treated as an entry
				// inside a recording folder, so metadata is loaded by the parent folder's name.
				// Otherwise the entry's own name is used.
				if (this.owner.recordingTree.getSelectedFile().getName().length() < 3) {
					this.owner.loadMetadata(this.owner.recordingTree.getSelectedFile().getParentFile().getName());
				} else {
					this.owner.loadMetadata(this.owner.recordingTree.getSelectedFile().getName());            		
				}
			}
		}	
	}	
}
