package org.belrerio.vr.videoreview.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Removes the URLs selected in the list.
 */
final class RemoveUrlListener implements ActionListener {

	private CameraList owner;
	
	/**
	 * Creates the listener.
	 * @param owner the CameraList owning this listener.
	 */
	RemoveUrlListener(final CameraList owner) {
		super();
		this.owner = owner;
	}

	/**
	 * @see java.awt.event.ActionListener#actionPerformed(ActionEvent)
	 */
	public final void actionPerformed(final ActionEvent event) {
		//This method can be called only if there's a valid selection
		//so go ahead and remove whatever's selected.
		int index = this.owner.list.getSelectedIndex();

		// With no selection the index is -1 and remove throws; the catch skips the save, and the
		// code below still runs.
		try {
			this.owner.listModel.remove(index);
			this.owner.saveSettings();
		} catch (Exception ex) {
		}
		final int size = this.owner.listModel.getSize();

		if (size == 0) { //Nobody's left, disable firing.
			this.owner.removeButton.setEnabled(false);
		} else { //Select an index.
			// Removing the last row leaves the index equal to the new size, so it steps back one.
			// For example, removing row 2 of 3 leaves size 2, and row 1 is selected.
			if (index == this.owner.listModel.getSize()) {
				//removed item in last position
				index--;
			}
			//Select the new item and make it visible.
			this.owner.list.setSelectedIndex(index);
			this.owner.list.ensureIndexIsVisible(index);
		}
	}
}
