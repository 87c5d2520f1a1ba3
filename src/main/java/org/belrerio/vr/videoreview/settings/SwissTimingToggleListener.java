package org.belrerio.vr.videoreview.settings;

import java.awt.EventQueue;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import org.belrerio.vr.ui.splash.ErrorDialog;

/**
 * Item listener for selecting the Swiss Timing scoring interface. Either MATCH
 * INFO or Swiss Timing interface can be used.
 */
final class SwissTimingToggleListener implements ItemListener {
	ScoringInterfacePanel panel = null;

	SwissTimingToggleListener(ScoringInterfacePanel p) {
		panel = p;
	}

	@Override
	public void itemStateChanged(ItemEvent ev) {
		int state = ev.getStateChange();
		if (state == ItemEvent.SELECTED) {
			// Refuses the selection while matchInfo is on; together the two listeners keep the
			// checkboxes mutually exclusive.
			if (panel.matchInfoCheckBox.isSelected()) {
				new ErrorDialog("Please first disable the MATCH INFO interface, then enable the SWISSS TIMING interface!");
				// Unchecking re-enters this listener as DESELECTED, which queues
				// DisableSwissTimingFields.
				panel.swissTimingCheckBox.setSelected(false);
			} else {
				EventQueue.invokeLater(new EnableSwissTimingFields(this));
			}
		} else {
			EventQueue.invokeLater(new DisableSwissTimingFields(this));
		}
	}
}
