package org.belrerio.vr.videoreview;

/**
 * Gives the slider the keyboard focus and brings the window to the front.
 *
 */
final class FocusRequester implements Runnable {
	private VideoViewerWindow owner;

	FocusRequester(VideoViewerWindow window) {
		owner = window;
	}

	@Override
	public final void run() {
		// Focus is requested before the window is raised. The request applies within this window
		// only.
		owner.getSlider().requestFocusInWindow();
		owner.toFront();
	}
}
