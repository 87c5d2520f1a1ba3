package org.belrerio.vr.videoreview;

/**
 * Applies an entered value to the given property and re-enables the apply button.
 *
 */
final class ApplyInputTask implements Runnable {
	private CameraReviewPanel viewer;
	private final String key;
	private final String text;

	ApplyInputTask(CameraReviewPanel window, String calibrationProperty, String value) {
		viewer = window;
		key = calibrationProperty;
		text = value;
	}

	@Override
	public final void run() {
		viewer.applyInput(key, Integer.valueOf(text));
		viewer.applyButton.setEnabled(true);
	}

}
