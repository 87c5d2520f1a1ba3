/*
 * Runs on the event queue after the remote control checkbox is cleared. It switches off the port
 * label and field, the master checkbox and the clients label, and, through setTreeEnabled, the
 * client list and button row, whatever the master checkbox's selection.
 */
package org.belrerio.vr.videoreview.settings;

/**
 * Disable all components in the setting's remote control tab.
 *
 */
final class RemoteControlDisableTask implements Runnable {

    private RemoteControlToggleListener listener;

    /**
     * Constructor.
     * @param listener Listener
     */
    RemoteControlDisableTask(
            final RemoteControlToggleListener listener) {

        this.listener = listener;
    }

    /**
     * Main task.
     */
    @Override
    public final void run() {
        listener.panel.udpPortLabel.setEnabled(false);
        listener.panel.udpPortField.setEnabled(false);
        listener.panel.masterCheckBox.setEnabled(false);
        listener.panel.clientsLabel.setEnabled(false);
        RemoteControlPanel.setTreeEnabled(listener.panel.clientScrollPane, false);
        RemoteControlPanel.setTreeEnabled(listener.panel.buttonsPanel, false);
    }
}
