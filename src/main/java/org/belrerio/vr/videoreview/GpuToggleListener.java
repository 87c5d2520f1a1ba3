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
		if (viewer.gpuSettings == null) {viewer.gpuSettings = Settings.getInstance();}
		viewer.gpuSettings.setBoolean("gpu_input" + viewer.cameraKey, viewer.gpuCheckBox.isSelected());
		viewer.gpuSettings.save();
		viewer.gpuControl.setEnabled(viewer.gpuCheckBox.isSelected());
	}
}
