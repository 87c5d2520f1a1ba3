package org.belrerio.vr.videoreview.settings;

import java.awt.EventQueue;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * If the checkbox is checked, enable the remote control client list.
 * If the checkbox is not checked, disable the remote control client list.
 */
final class MasterToggleListener
        implements ItemListener {

    /**
     * Read by the queued tasks to reach the panel's components.
     */
    RemoteControlPanel panel;

    /**
     * Constructor.
     * @param panel Panel
     */
    MasterToggleListener(
            final RemoteControlPanel panel) {

        this.panel = panel;
    }

    /**
     * {@inheritDoc}
     *
     * @param event Event.
     */
    @Override
    public final void itemStateChanged(
            final ItemEvent event) {

        final int state = event.getStateChange();

        // The work is queued with invokeLater, so it runs on the event dispatch thread after this
        // event has been handled. Any state other than SELECTED counts as unchecked.
        if (state == ItemEvent.SELECTED) {
            // The checkbox is checked. So enable the remote control
            // client list of the settings window.

            EventQueue.invokeLater(new MasterEnableTask(this));

        } else {
            // The checkbox is not checked. So disable the remote control
            // client list of the settings window.

            EventQueue.invokeLater(new MasterDisableTask(this));
        }
    }
}
