package org.belrerio.vr.videoreview;

/**
 * Clears the status text at index 5 of the status bar.
 *
 */
final class NoticeClearer implements Runnable {
	private VideoPlayerTask owner;

	NoticeClearer(VideoPlayerTask worker) {
		owner = worker;
	}
	@Override
	public final void run() {
		// Posted when the player ends; empties label 5 of the panel.
		owner.viewer.infoPanel.getLabel(5).setText("");
	}
}
