package org.belrerio.vr.videoreview;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.SwingWorker;

/**
 * Listens to the archive worker thread. Is notified
 * if the SwingWorker has finished his task.
 */
final class ArchiveDoneListener implements PropertyChangeListener {

    /**
     * Owner action listener.
     */
    private ArchiveActionListener owner;

    /**
     * Status bar message to restore after archiving.
     */
    private final String statusMessage;

    /**
     * @param owner owner action listener
     * @param statusMessage the status bar message to restore after archiving
     */
    ArchiveDoneListener(ArchiveActionListener owner, String statusMessage) {
        // The owner gives access to the browser window whose wait dialog and status bar are reset
        // here.
        this.owner = owner;

        this.statusMessage = statusMessage;
    } //ArchiveDoneListener

    /**
     * Resets the progress bar and sets the status bar message.
     *
     * @param e PropertyChangeEvent
     */
    @Override
    public final void propertyChange(PropertyChangeEvent e) {
        // SwingWorker reports "state" and "progress" changes through this listener, and only
        // "state" is handled. These events arrive on the EDT.
        if (e.getPropertyName().equals("state")) {
            // DONE is reported once doInBackground has returned, whether it aborted early or moved
            // every recording.
            if (e.getNewValue() == SwingWorker.StateValue.DONE) {
                // reset the progress bar
                this.owner.panel.waitDialog.setProgress(0.0);
                // The progress is set back to 0 before dispose, so the next time the dialog is
                // shown it starts empty.
                this.owner.panel.waitDialog.dispose();
                // restore original status bar message
                this.owner.panel.setStatusMessage(this.statusMessage);
            }
        } // if
    } //propertyChange
} //ArchiveDoneListener
