package org.belrerio.vr.videoreview.settings;

import java.awt.EventQueue;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import org.belrerio.vr.ui.splash.ErrorDialog;

/**
 * Item listener for selecting the MATCH INFO scoring interface. Either MATCH
 * INFO or Swiss Timing interface can be used.
 */
final class MatchInfoToggleListener implements ItemListener {
	ScoringInterfacePanel panel = null;

	MatchInfoToggleListener(ScoringInterfacePanel p) {
		panel = p;
	}

	@Override
	public void itemStateChanged(ItemEvent ev) {
		int state = ev.getStateChange();
		if (state == ItemEvent.SELECTED) {
			// Refuses the selection while the other interface is on, which keeps the two
			// checkboxes exclusive.
			if (panel.swissTimingCheckBox.isSelected()) {
				new ErrorDialog("Please first disable the SWISS TIMING interface, then enable the MATCH INFO interface!");
				// Unchecking fires this listener again as DESELECTED, so DisableMatchInfoFields
				// gets queued as well.
				panel.matchInfoCheckBox.setSelected(false);
			} else {
				EventQueue.invokeLater(new EnableMatchInfoFields(this));
			}
		} else {
			EventQueue.invokeLater(new DisableMatchInfoFields(this));
		}
	}
}
