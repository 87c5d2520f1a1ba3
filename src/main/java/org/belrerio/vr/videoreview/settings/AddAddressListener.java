package org.belrerio.vr.videoreview.settings;

import org.belrerio.vr.ui.splash.ErrorDialog;
import org.belrerio.vr.util.IpAddressValidator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener for add button click.
 *
 */
final class AddAddressListener implements ActionListener {

	/**
	 * Constructor.
	 * 
	 * @param panel
	 *            the RemoteControlPanel object that created this instance
	 */
	public AddAddressListener(RemoteControlPanel panel) {
		this.panel = panel;
	}

	private RemoteControlPanel panel;

	public final void actionPerformed(ActionEvent e) {

		// Trimmed before validation, so surrounding spaces neither fail the check nor create a
		// second entry.
		String ip = this.panel.ipField.getText().trim();

		// An invalid address only shows the dialog; the list and the selection stay unchanged.
		if (!IpAddressValidator.isValidIpv4(ip)) {
			new ErrorDialog("Invalid IP address!");
			return;
		}

		// keep the list unique
		if (this.panel.clientListModel.contains(ip)) {
			// A duplicate is ignored silently and the current selection is kept.
			return;
		}
		// New addresses go to the top, so the newest appears first.
		this.panel.clientListModel.insertElementAt(ip, 0);
		// because element was added at front
		this.panel.clientList.setSelectedIndex(0);
		this.panel.clientList.ensureIndexIsVisible(0);
	}
}
