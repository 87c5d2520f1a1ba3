/*
 * Calls the panel's applyCameraSelection each time the observed item turns selected.
 */
package org.belrerio.vr.videoreview;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Notifies the panel when the observed item becomes selected.
 *
 */
final class CameraSelectionListener implements ItemListener {

	private CameraReviewPanel viewer;

	CameraSelectionListener(CameraReviewPanel window) {
		viewer = window;
	}

	@Override
	public final void itemStateChanged(ItemEvent event) {
		int state = event.getStateChange();
		// DESELECTED events also arrive here and are ignored.
		if (state == ItemEvent.SELECTED) {
			viewer.applyCameraSelection();
		}
	}
}
