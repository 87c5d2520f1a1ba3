package org.belrerio.vr.videoreview;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Stores the video codec chosen in the codec combo of a camera panel.
 *
 */
final class CodecSelectionListener implements ItemListener {

	private CameraReviewPanel viewer;

	CodecSelectionListener(CameraReviewPanel window) {
		viewer = window;
	}

	@Override
	public final void itemStateChanged(ItemEvent event) {
		if (event.getStateChange() == ItemEvent.SELECTED) {
			CameraReviewPanel.applyCodecSelection(viewer);
		}
	}
}
