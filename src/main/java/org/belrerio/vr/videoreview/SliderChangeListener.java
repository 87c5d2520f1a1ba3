package org.belrerio.vr.videoreview;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Keeps the current index in sync with the slider and redraws the image unless the
 * window is closed. On a camera panel it shows the frame and moves the synced panels along.
 *
 */
final class SliderChangeListener implements ChangeListener {

	private VideoViewerWindow owner;

	private CameraReviewPanel panel;

	private BrowserWindow browser;

	SliderChangeListener(VideoViewerWindow window) {
		owner = window;
	}

	SliderChangeListener(CameraReviewPanel panel, BrowserWindow window) {
		this.panel = panel;
		browser = window;
	}

	@Override
	public final void stateChanged(ChangeEvent changeEvent) {
		// Panel form: the frame is always shown. It is passed to the other panels only when
		// sliderUpdating is not set, so propagated moves are not sent back.
		if (panel != null) {
			panel.frameIndex = panel.frameSlider.getValue();
			panel.showCurrentFrame(true);
			if (!panel.sliderUpdating) {
				browser.propagatePosition(-1, panel);
			}
			return;
		}
		Object source = changeEvent.getSource();
		// Only the viewer's own slider counts. A closed viewer tracks the index but does not
		// redraw.
		if (source.equals(owner.slider)) {
			owner.currentIndex = owner.slider.getValue();
			if (!owner.closed) {
				owner.showImage(true);
			}
		}
	}

}
