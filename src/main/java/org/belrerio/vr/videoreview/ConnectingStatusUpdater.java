package org.belrerio.vr.videoreview;

import org.belrerio.vr.videoreview.settings.Settings;

/**
 * Clears the connecting notice from the status bar and, unless restarting, restores
 * the border and shows the in-memory recording notice when enabled.
 *
 */
final class ConnectingStatusUpdater implements Runnable {
	
	private VideoPlayerTask owner;

	ConnectingStatusUpdater(VideoPlayerTask worker) {
		owner = worker;
	}
	@Override
	public final void run() {
		// Label 5 is cleared only while it still shows the connecting notice, so other text there
		// is kept.
		if (owner.viewer.infoPanel.getLabel(5).getText().contains("Connecting")) {
			owner.viewer.infoPanel.getLabel(5).setText("");
		}
		// On restart the border and the notices are left unchanged.
		if (!owner.restart) {
			owner.owner.setBorder(owner.viewer.normalBorder);
			if (Settings.getInstance().getBoolean("in_memory_review")) {
				owner.viewer.infoPanel.getLabel(5).setText("EXPERIMENTAL: Recording to RAM!");
				owner.viewer.infoPanel.getLabel(0).setText("");
			}
		}
	}

}
