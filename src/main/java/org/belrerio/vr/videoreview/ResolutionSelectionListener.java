package org.belrerio.vr.videoreview;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Stores the resolution chosen in the resolution combo of a camera panel.
 *
 */
final class ResolutionSelectionListener implements ItemListener {

	private CameraReviewPanel viewer;

	ResolutionSelectionListener(CameraReviewPanel window) {
		viewer = window;
	}

	@Override
	public final void itemStateChanged(ItemEvent event) {
		// Only selection events apply, so one combo change stores the resolution once.
		if (event.getStateChange() == ItemEvent.SELECTED) {
			CameraReviewPanel.applyResolutionSelection(viewer);
		}
	}
}
