package org.belrerio.vr.videoreview.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;

/**
 * Enables or disables the GPU description label when the GPU acceleration checkbox is clicked.
 *
 */
final class GpuLabelToggleListener implements ActionListener {

	private VideoSettingsPanel panel;
	private final JLabel label;

	/**
	 * Constructor.
	 * 
	 * @param panel
	 *            the VideoSettingsPanel object that created this instance
	 * @param gpuLabel
	 *            the label to disable or enable
	 */
	GpuLabelToggleListener(VideoSettingsPanel panel, JLabel gpuLabel) {
		// gpuCheck is package-visible on the panel so this listener can read it.
		this.panel = panel;
		this.label = gpuLabel;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// Copies the checkbox state after the click. Checked enables the label, unchecked disables
		// it.
		label.setEnabled(panel.gpuCheck.isSelected());
	}
}
