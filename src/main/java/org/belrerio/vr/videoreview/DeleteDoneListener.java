package org.belrerio.vr.videoreview;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.SwingWorker;

/**
 * Listens to the delete worker thread. Is notified
 * if the SwingWorker has finished his task.
 */
final class DeleteDoneListener implements PropertyChangeListener {

    /**
     * Owner window.
     */
    private BrowserWindow owner;

    /**
     * Status bar message to restore after deleting.
     */
    private final String statusMessage;

    /**
     * @param owner owner window
     * @param statusMessage the status bar message to restore after deleting
     */
    DeleteDoneListener(BrowserWindow owner, String statusMessage) {
        this.owner = owner;

        this.statusMessage = statusMessage;
    } //DeleteDoneListener

    /**
     * Resets the progress bar, reloads the recordings and sets the status bar message.
     *
     * @param e PropertyChangeEvent
     */
    @Override
    public final void propertyChange(PropertyChangeEvent e) {
        // Only the worker's state changes matter; progress events pass through.
        if (e.getPropertyName().equals("state")) {
            // Reached once, when the delete worker has finished or was cancelled.
            if (e.getNewValue() == SwingWorker.StateValue.DONE) {
                // reset the progress bar
                this.owner.waitDialog.setProgress(0.0);
                this.owner.waitDialog.dispose();
                // Reloads after the wait dialog is closed, so the list matches what is left after
                // deleting.
                this.owner.reloadRecordings(null, false, false);
                // restore original status bar message
                this.owner.setStatusMessage(this.statusMessage);
            }
        } // if
    } //propertyChange
} //DeleteDoneListener
