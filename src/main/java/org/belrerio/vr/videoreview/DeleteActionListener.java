/*
 * Forwards an action event to the owning window's deleteSelected and ignores the event's details.
 */
package org.belrerio.vr.videoreview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DeleteActionListener implements ActionListener {

	private BrowserWindow owner;

	DeleteActionListener(BrowserWindow owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		owner.deleteSelected();
	}
}
