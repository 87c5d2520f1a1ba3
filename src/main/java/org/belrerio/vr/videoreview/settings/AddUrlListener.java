package org.belrerio.vr.videoreview.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URI;
import java.net.URISyntaxException;

import org.belrerio.vr.ui.splash.ErrorDialog;

/**
 * Adds the URL which has been entered in URL text field.
 */
final class AddUrlListener implements ActionListener {

	private CameraList owner;
	
	/**
	 * Creates the listener.
	 * @param owner the CameraList owning this listener.
	 */
	public AddUrlListener(final CameraList owner) {
		super();
		this.owner = owner;
	}

	/**
	 * @see java.awt.event.ActionListener#actionPerformed(ActionEvent)
	 */
	public final void actionPerformed(final ActionEvent e) {

		final String name = this.owner.urlField.getText().trim();

		if (name.equals("")) {
			new ErrorDialog("Invalid URL!");//$NON-NLS-1$
			return;
		}

		try {
			final URI url = new URI(name);
			if (url.getHost() == null){
				new ErrorDialog("Invalid URL!");//$NON-NLS-1$
				return;
			}
		}
		catch (URISyntaxException ex) {
			// catch an exception if the entered URL is not valid
			new ErrorDialog("Invalid URL!");//$NON-NLS-1$
			return;

		}

		// URL is already in the list
		if (this.owner.listModel.contains(name)) {
			return;
		}

		// New entries go to the top, and saveSettings writes them in this order.
		this.owner.listModel.insertElementAt(name, 0);
		//Select the new item and make it visible.
		this.owner.list.setSelectedIndex(0);
		this.owner.list.ensureIndexIsVisible(0);
		this.owner.saveSettings();
	}
}
