package org.belrerio.vr.videoreview.settings;

import java.awt.EventQueue;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * If the checkbox is checked, enable most of the UI.
 * If the checkbox is not checked, disable all of the UI.
 */
final class RemoteControlToggleListener
        implements ItemListener {

    RemoteControlPanel panel;

    /**
     * Constructor.
     * @param panel Panel
     */
    RemoteControlToggleListener(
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

        // Queued with invokeLater so the task runs on the event dispatch thread after this event.
        // Any state other than SELECTED counts as unchecked and disables the whole tab.
        if (state == ItemEvent.SELECTED) {
            // The checkbox is checked. So enable most of the components
            // of the remote control tab.

            EventQueue.invokeLater(new RemoteControlEnableTask(this));

        } else {
            // The checkbox is not checked. So disable all the components
            // of the remote control tab.

            EventQueue.invokeLater(new RemoteControlDisableTask(this));
        }
    }
}
