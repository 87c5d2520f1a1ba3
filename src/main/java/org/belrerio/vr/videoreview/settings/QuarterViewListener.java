/*
 * Keeps a ViewerSettingsPanel's auto-fit label and checkbox in step with its quarter-view checkbox
 * whenever the user clicks it, working directly on the panel's package-private fields.
 */
package org.belrerio.vr.videoreview.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Auto-fit is unavailable while quarter view is selected.
final class QuarterViewListener implements ActionListener {

	private ViewerSettingsPanel panel;

	QuarterViewListener(ViewerSettingsPanel panel) {
		this.panel = panel;
	}

	@Override
    public final void actionPerformed(ActionEvent e)
	{
		if (panel.quarterViewBox.isSelected()) {
			panel.autoFitLabel.setEnabled(false);
			// Clearing the box before disabling it means a later saveSettings stores auto_fit as
			// false. The else branch below re-enables the controls but leaves the box unticked.
			panel.autoFitBox.setSelected(false);
			panel.autoFitBox.setEnabled(false); }
		else {

			panel.autoFitBox.setEnabled(true);
			panel.autoFitLabel.setEnabled(true);
		}
	}
}
