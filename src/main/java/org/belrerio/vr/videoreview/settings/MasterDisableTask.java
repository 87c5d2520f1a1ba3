package org.belrerio.vr.videoreview.settings;

/**
 * This class disables all client detail settings.
 *
 */
final class MasterDisableTask implements Runnable {

	private MasterToggleListener owner;

	/**
	 * Constructor.
	 * 
	 * @param owner the MasterToggleListener object that created this instance
	 */
	MasterDisableTask(MasterToggleListener owner) {
		this.owner = owner;

	}

	/**
	 * Greys out the clients label and everything under the client list and the buttons panel. It
	 * reaches the panel through owner each time it runs.
	 */
	public final void run() {
		owner.panel.clientsLabel.setEnabled(false);
		RemoteControlPanel.setTreeEnabled(owner.panel.clientScrollPane, false);
		RemoteControlPanel.setTreeEnabled(owner.panel.buttonsPanel, false);
	}
}
