package org.belrerio.vr.videoreview.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener for remove button click
 *
 */
final class RemoveAddressListener implements ActionListener {

	/**
	 * Constructor.
	 * 
	 * @param panel
	 *            the RemoteControlPanel object that created this instance
	 */
	RemoveAddressListener(RemoteControlPanel panel) {
		this.panel = panel;
	}

	private RemoteControlPanel panel;

	public final void actionPerformed(ActionEvent e) {
		// remove whatever's selected
		int index = this.panel.clientList.getSelectedIndex();
		try {
			this.panel.clientListModel.remove(index);
		} catch (Exception ee) {
			// index out of bounds
		}

		// The size is read after the removal, so it is one less when an item was removed.
		int size = this.panel.clientListModel.getSize();

		// With an empty list there is nothing left to remove, so the button is disabled.
		if (size == 0) { // Nobody's left, disable remove button.
			this.panel.removeButton.setEnabled(false);
		} else { // Select an index.
			// Removing the last item leaves its index one past the end, so the selection steps
			// back. With 3 items, removing index 2 leaves size 2, and index 1 is selected.
			if (index == this.panel.clientListModel.getSize()) {
				// removed item in last position
				index--;
			}
			this.panel.clientList.setSelectedIndex(index);
			this.panel.clientList.ensureIndexIsVisible(index);
		}
	}
}
