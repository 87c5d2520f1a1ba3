/*
 * Runs on the event queue after the remote control checkbox is checked. It re-enables the port
 * label, port field and master checkbox.
 */
package org.belrerio.vr.videoreview.settings;

/**
 * Enable (almost) all components in the setting's remote control tab.
 *
 */
final class RemoteControlEnableTask implements Runnable {

    private RemoteControlToggleListener listener;

    /**
     * Constructor.
     * @param listener Listener
     */
    RemoteControlEnableTask(
            final RemoteControlToggleListener listener) {

        this.listener = listener;
    }

    /**
     * Main task.
     */
    @Override
    public final void run() {
        listener.panel.udpPortLabel.setEnabled(true);
        listener.panel.udpPortField.setEnabled(true);
        listener.panel.masterCheckBox.setEnabled(true);

        // The clients label, list and button row come back only when master is also selected;
        // otherwise they stay disabled.
        if (listener.panel.masterCheckBox.isSelected()) {
            listener.panel.clientsLabel.setEnabled(true);
            RemoteControlPanel.setTreeEnabled(listener.panel.clientScrollPane, true);
            RemoteControlPanel.setTreeEnabled(listener.panel.buttonsPanel, true);
        }
    }
}
