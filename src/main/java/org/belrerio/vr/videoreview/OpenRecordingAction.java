package org.belrerio.vr.videoreview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.filechooser.FileSystemView;

import org.belrerio.vr.app.startup.MainApp;
import org.belrerio.vr.request.MatchInfoDialog;
import org.belrerio.vr.ui.tree.FileTreeModel;

/**
 * Opens the match info dialog for the recording
 * selected in the browser window.
 */
final class OpenRecordingAction implements ActionListener {

    /**
     * The main application panel with all its
     * Swing components.
     */
    private BrowserWindow panel;

    /**
     * @param panel the main application panel
     */
    OpenRecordingAction(BrowserWindow panel) {
        // The panel gives access to the recording tree and its model.
        this.panel = panel;
    } //OpenRecordingAction

    /**
     * Opens the MatchInfoDialog for the metadata file
     * of the selected recording.
     *
     * @param e ActionEvent
     */
    @Override
    public final void actionPerformed(ActionEvent e) {
        // get the tree model from the panel
        FileTreeModel model = (FileTreeModel) this.panel.recordingTree.getModel();
        // get the filesystem from the file tree component
        FileSystemView fileSystemView = model.getFileSystemView();

        // get the underlying file from the selection path of the tree
        File currentDirectory = this.panel.recordingTree.getSelectedFile();

        // The display name of the selected directory is the base name of its metadata file. The
        // cast above requires the tree model to be a FileTreeModel.
        final String name = fileSystemView.getSystemDisplayName(currentDirectory);

        // The path must match the one MatchInfoLoader reads, <data dir>/<name>.txt, or the dialog
        // and the info panel would show different files.
        File statsFile = new File(MainApp.getInstance().getDataDirPath() + "/"
                + name + ".txt");

        // pop up match info dialog
        new MatchInfoDialog(MainApp.getInstance().getBrowserWindow(), statsFile);
        // refresh the file tree to show the new match name
        this.panel.reloadRecordings(null, false, false);
    } //actionPerformed

} //OpenRecordingAction
