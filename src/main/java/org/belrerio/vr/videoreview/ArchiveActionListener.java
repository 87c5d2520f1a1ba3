package org.belrerio.vr.videoreview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.SwingWorker;

import org.belrerio.vr.app.startup.MainApp;
import org.belrerio.vr.model.settings.AppSettings;
import org.belrerio.vr.ui.splash.ErrorDialog;
import org.belrerio.vr.videoreview.probe.VideoUtils;

/**
 * Listens to the push on the 'Archive' button in the
 * browser window and opens a dialog to choose the archiving
 * destination.
 */
final class ArchiveActionListener implements ActionListener {

    /**
     * The main application window with all its
     * Swing components.
     */
    BrowserWindow panel;

    /**
     * Initialize with panel.
     *
     * @param panel main application window
     */
    ArchiveActionListener(BrowserWindow panel) {
        // The listener keeps this window so that ArchiveWorker and ArchiveDoneListener can reach
        // its tree, camera panels and wait dialog through it.
        this.panel = panel;
    } //ArchiveActionListener

    /**
     * Called on invoking the Archive button. Gets the target
     * directory from the preferences and starts the archiving
     * worker thread.
     *
     * @param e ActionEvent
     */
    @Override
    public final void actionPerformed(ActionEvent e) {
        // get the default archive destination from the preferences
        File archiveDefaultDir = new File(AppSettings.getDefaultArchivePath());

        // make sure recording path and archive path are not the same
        if (this.panel.recordingDir.equals(archiveDefaultDir)) {
            // This check compares the File objects as they were built. The check after the chooser
            // compares absolute paths instead.
            new ErrorDialog("Archive directory and Recording directory cannot be the same! "
                    + "Please check your preferences.");
            return;
        }

        // open the choose file dialog to choose a target directory
        String archiveChoice;
        // The chooser starts in the default archive path only if that path is set and exists on
        // disk. Otherwise it starts in the working directory.
        if (AppSettings.getDefaultArchivePath() != null
                && !AppSettings.getDefaultArchivePath().equals("")
                && archiveDefaultDir.exists()) {
            archiveChoice = VideoUtils.chooseFile(archiveDefaultDir,
                    "", this.panel);
        } else {
            archiveChoice = VideoUtils.chooseFile(new File("."),
                    "", this.panel);
        }

        // A null or empty choice means the chooser was cancelled, so nothing is archived.
        if (archiveChoice == null || archiveChoice.equals("")) {
            return;
        }

        File archiveDir = new File(archiveChoice);
        // Absolute paths are compared so that a relative choice cannot name the recording
        // directory under another spelling.
        if (this.panel.recordingDir.getAbsoluteFile().equals(archiveDir.getAbsoluteFile())) {
            new ErrorDialog("Archive directory and Recording directory cannot be the same!");
            return;
        }

        // start the archiving background thread
        final String originalStatusMessage = MainApp.getInstance().getBrowserWindow().getRecordingName();
        SwingWorker archiveWorker = new ArchiveWorker(this, archiveChoice);
        archiveWorker.addPropertyChangeListener(new ArchiveDoneListener(this,
                originalStatusMessage));
        // start the worker and show the progress dialog
        archiveWorker.execute();
        // The worker is started before the dialog is shown, so archiving is already under way
        // while the dialog is on screen.
        this.panel.waitDialog.setVisible(true);
    } //actionPerformed

} //ArchiveActionListener
