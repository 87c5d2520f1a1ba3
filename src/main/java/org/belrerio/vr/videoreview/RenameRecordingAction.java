package org.belrerio.vr.videoreview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.filechooser.FileSystemView;

import org.belrerio.vr.app.startup.MainApp;
import org.belrerio.vr.ui.tree.FileTreeModel;
import org.belrerio.vr.util.FileUtils2;

/**
 * Listens to the push on the 'Rename' button in the
 * browser window and asks for a new recording name.
 */
final class RenameRecordingAction implements ActionListener {

    /**
     * The main application panel with all its
     * Swing components.
     */
    private BrowserWindow panel;

    /**
     * @param panel the main application panel
     */
    RenameRecordingAction(BrowserWindow panel) {
        this.panel = panel;
    } //RenameRecordingAction

    /**
     * Shows a rename dialog. Hitting ok writes the new name
     * to the metadata file of the selected recording.
     *
     * @param e ActionEvent
     */
    @Override
    public final void actionPerformed(ActionEvent e) {
        // showInputDialog returns null when cancelled and an empty string when OK is pressed on an
        // empty field.
        String newName = JOptionPane.showInputDialog(MainApp.getInstance().getBrowserWindow(),
                "New recording name:", "Rename",
                JOptionPane.PLAIN_MESSAGE);

        if (newName == null || newName.equals("")) {
            // user canceled or the rename field was emptied -> old match name persists
            return;
        }

        // get the tree model from the panel
        FileTreeModel model = (FileTreeModel) this.panel.recordingTree.getModel();
        // get the filesystem from the file tree component
        FileSystemView fileSystemView = model.getFileSystemView();

        // get the underlying file from the selection path of the tree
        File currentDirectory = this.panel.recordingTree.getSelectedFile();
        // The display name must be derived the same way as in OpenRecordingAction and
        // MatchInfoLoader, so that the same .txt file is rewritten.
        final String name = fileSystemView.getSystemDisplayName(currentDirectory);

        File statsFile = new File(MainApp.getInstance().getDataDirPath() + "/"
                + name + ".txt");

        // rewrite recording name property value
        String value = FileUtils2.readJsonString(statsFile, "recordingname");
        // Only the "recordingname" property is written, with the new name as entered.
        FileUtils2.writeJsonProperty(statsFile, "recordingname",
                newName, true, false);
        // refresh the file tree to show the new match name
        this.panel.reloadRecordings(null, false, false);
    } //actionPerformed

} //RenameRecordingAction
