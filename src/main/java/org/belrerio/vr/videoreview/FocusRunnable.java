/*
 * Requests keyboard focus in its window for camera1's play button, wrapped as a Runnable so it can
 * be run later, e.g. through SwingUtilities.invokeLater.
 */
package org.belrerio.vr.videoreview;

final class FocusRunnable implements Runnable {

	private BrowserWindow owner;

	FocusRunnable(BrowserWindow owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.camera1.getPlayButton().requestFocusInWindow();
	}
}
