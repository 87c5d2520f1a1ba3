package org.belrerio.vr.videoreview;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Keeps the current index in sync with the slider and redraws the image unless the
 * window is closed.
 *
 */
final class SliderChangeListener implements ChangeListener {

	private VideoViewerWindow owner;

	SliderChangeListener(VideoViewerWindow window) {
		owner = window;
	}

	@Override
	public final void stateChanged(ChangeEvent changeEvent) {
		Object source = changeEvent.getSource();
		if (source.equals(owner.slider)) {
			owner.currentIndex = owner.slider.getValue();
			if (!owner.closed) {
				owner.showImage(true);
			}
		}
	}

}
