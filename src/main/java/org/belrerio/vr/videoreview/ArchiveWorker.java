package org.belrerio.vr.videoreview;

import java.io.File;
import java.util.ArrayList;

import javax.swing.SwingWorker;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.apache.commons.io.FileExistsException;
import org.apache.commons.io.FileUtils;
import org.belrerio.vr.app.startup.MainApp;
import org.belrerio.vr.ui.splash.ErrorDialog;
import org.belrerio.vr.videoreview.probe.VideoUtils;

/**
 * SwingWorker thread class which handles the archiving
 * of recordings triggered by the archive button in the
 * browser window.
 */
final class ArchiveWorker extends SwingWorker  {

    /**
     * Owner action listener.
     */
    private ArchiveActionListener owner;

    /**
     * Path to the directory to archive the recordings to.
     */
    private final String targetDir;

    /**
     * @param owner owner action listener
     * @param targetDir the directory to archive recordings to
     */
    ArchiveWorker(ArchiveActionListener owner, String targetDir) {
        this.owner = owner;

        this.targetDir = targetDir;
    } //ArchiveWorker

    @Override
    protected final Object doInBackground() {
        // This runs on the worker thread. The result is always null, and ArchiveDoneListener only
        // looks at the state change.
        return archiveRecordings();
    } //doInBackground

    /**
     * Releases all camera panels and moves the selected
     * recordings to the target directory.
     *
     * @return nothing
     */
    private Void archiveRecordings() {
        // finish all playbacks
        this.owner.panel.camera1.stopPlayback();
        // Every camera panel stops playback and flushes its images before any directory is moved.
        this.owner.panel.camera1.flushImages();
        this.owner.panel.camera2.stopPlayback();
        this.owner.panel.camera2.flushImages();
        this.owner.panel.camera3.stopPlayback();
        this.owner.panel.camera3.flushImages();
        this.owner.panel.camera4.stopPlayback();
        this.owner.panel.camera4.flushImages();

        // set the status message
        this.owner.panel.setStatusMessage("Archiving ...");

        // retrieve the selected recordings from the tree selection
        TreePath[] selectedPaths = this.owner.panel.recordingTree.getSelectionPaths();

        // create the list
        ArrayList<DefaultMutableTreeNode> recordingsToArchive = new ArrayList<>();
        // Each selected tree path ends in the node whose user object is the directory to move.
        for (TreePath selectedPath: selectedPaths) {
            recordingsToArchive.add((DefaultMutableTreeNode) selectedPath.getLastPathComponent());
        }

        // check the list first for all entries being recordings
        File recording;
        for (DefaultMutableTreeNode treeNode: recordingsToArchive) {
            recording = (File) treeNode.getUserObject();

            // A selected node counts as a camera subdirectory when its name is one character long.
            // If any such node is selected, the whole archive run is aborted before anything is
            // moved.
            if (recording != null && recording.getName().length() == 1) {
                // only one-digit -> not a timestamp -> not a recording
                MainApp.getInstance().getLogger().info("Archive: Single cam selected -> Aborted.");
                // stop waiting
                this.owner.panel.waitDialog.dispose();
                // abort
                new ErrorDialog("Please don't select single cameras "
                        + "for archiving. Only archiving complete "
                        + "recordings is possible.");
                // Returning here still ends the worker with state DONE, so ArchiveDoneListener
                // restores the status bar.
                return null;
            }
        }

        // start the progress bar from 0
        double percent;
        // Each recording adds an equal share to the progress bar. For example, 4 recordings give
        // 25.0 per recording, and the bar ends at 100.
        double percentWeight = 100.0d / recordingsToArchive.size();
        percent = 0;
        // init to 0 for the progress bar
        this.owner.panel.waitDialog.setProgress(percent);

        // The names of recordings that already exist at the target are collected here and reported
        // in one dialog after the loop.
        String duplicates = "";
        // move all selected recordings to the target directory
        for (DefaultMutableTreeNode treeNode: recordingsToArchive) {
            boolean alreadyExists = false;
            final String dirname;

            recording = (File) treeNode.getUserObject();

            // Nodes without a File are skipped and do not advance the progress bar.
            if (recording == null) {
                MainApp.getInstance().getLogger().info("archiving aborted");
                continue;
            }

            // Recording directory names are parsed as a long timestamp by
            // formatTimestamp(Long.valueOf(...)). A name that is not numeric throws
            // NumberFormatException.
            dirname = recording.getName();

             // show the archiving activity in the status bar
             this.owner.panel.statusBar.getLabel(4).setText("Archiving:  "
                     + VideoUtils.formatTimestamp(Long.valueOf(dirname)) + "  to  "
                     + this.targetDir);

            // move recording directory
            MainApp.getInstance().getLogger().info("archiving (move): " + recording.getAbsolutePath()
                    + " to : " + this.targetDir);
            try {
                // Commons IO throws FileExistsException when the destination directory already
                // exists. In that case the recording is left where it is.
                FileUtils.moveDirectory(recording, new File(this.targetDir + "/" + dirname));
            } catch (FileExistsException ex) {
                alreadyExists = true;
                // Each duplicate adds one formatted timestamp line to the final error dialog.
                duplicates += VideoUtils.formatTimestamp(Long.valueOf(dirname)) + "\n";
            } catch (Exception ex) {
                // Any other failure hands the move to a background move, and the node is still
                // removed from the tree.
                MainApp.getInstance().getLogger().info("START THREAD FOR MOVE: " + dirname);
                // move in a separate thread
                VideoUtils.moveInBackground(recording, new File(this.targetDir + "/" + dirname));
            }

            // Only recordings that were moved, or handed to the background move, leave the tree.
            // Duplicates stay visible.
            if (!alreadyExists) {
                // remove that node from the file tree
                this.owner.panel.removeNode(treeNode);
            }

            // increment progress bar after moving one directory
            percent += percentWeight;
            this.owner.panel.waitDialog.setProgress(percent);
        }

        // reset status bar info
        this.owner.panel.statusBar.getLabel(4).setText("");

        // The duplicate dialog is shown only after every selected recording has been processed.
        if (!duplicates.equals("")) {
            // some recordings were already existing at the target dir
            new ErrorDialog("The following recordings were not archived, "
                    + "because they are already existing in " + this.targetDir
                    + "\n\n" + duplicates);
        }

        // finished
        return null;
    } //archiveRecordings

} //ArchiveWorker
