package org.belrerio.vr.videoreview.settings;

/**
 * Enable the remote control client list components, if remote control is enabled.
 *
 */
final class MasterEnableTask implements Runnable {

    private MasterToggleListener listener;

    /**
     * Constructor.
     * @param listener Listener
     */
    MasterEnableTask(
            final MasterToggleListener listener) {

        this.listener = listener;
    }

    /**
     * Main task.
     */
    @Override
    public final void run() {
        // The client list is enabled only when remote control is also on. Otherwise it stays
        // disabled until remote control is turned on.
        if (listener.panel.remoteControlCheckBox.isSelected()) {
            listener.panel.clientsLabel.setEnabled(true);
            RemoteControlPanel.setTreeEnabled(listener.panel.clientScrollPane, true);
            RemoteControlPanel.setTreeEnabled(listener.panel.buttonsPanel, true);
        }
    }
}
