package org.belrerio.vr.videoreview;

/**
 * Shows the current position and the number of images in the status bar and brings
 * the window to the front.
 *
 */
final class PageLabelUpdater implements Runnable {
	private VideoViewerWindow owner;

	PageLabelUpdater(VideoViewerWindow window) {
		owner = window;
	}

	@Override
	public final void run() {
		// The index is zero-based, so index 0 of 20 images shows as 1/20.
		owner.statusBar.getLabel(0).setText(String.valueOf(owner.currentIndex + 1)
				+ "/" + owner.imagePaths.size());
		owner.toFront();
	}
}
