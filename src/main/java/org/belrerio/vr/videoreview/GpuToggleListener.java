/*
 * Saves the GPU check box state as gpu_input plus the camera number, and enables the codec combo
 * only while the box is checked.
 */
package org.belrerio.vr.videoreview;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import org.belrerio.vr.videoreview.settings.Settings;

/**
 * Stores the gpu_input option of the camera and enables the matching control accordingly.
 *
 */
final class GpuToggleListener implements ItemListener {

	private CameraReviewPanel viewer;

	GpuToggleListener(CameraReviewPanel window) {
		viewer = window;
	}

	@Override
	public final void itemStateChanged(ItemEvent event) {
		// The panel's settings may still be null, so the shared instance is fetched here.
		if (viewer.settings == null) {viewer.settings = Settings.getInstance();}
		viewer.settings.setBoolean("gpu_input" + viewer.camNumber, viewer.gpuCheckBox.isSelected());
		viewer.settings.save();
		viewer.codecCombo.setEnabled(viewer.gpuCheckBox.isSelected());
	}
}
