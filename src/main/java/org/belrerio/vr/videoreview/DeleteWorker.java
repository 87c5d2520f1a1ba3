package org.belrerio.vr.videoreview;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.apache.commons.io.FileUtils;
import org.belrerio.vr.app.startup.MainApp;
import org.belrerio.vr.util.FileUtils2;
import org.belrerio.vr.videoreview.probe.VideoUtils;

/**
 * Deletes the recordings selected in the recording tree.
 */
final class DeleteWorker extends SwingWorker {
 private BrowserWindow window;

 DeleteWorker(BrowserWindow window) {
  super();
  this.window = window;
 }

 @Override
protected final Object doInBackground() throws IOException {
  return deleteSelected();
 }

 /**
  * The players are stopped before anything is deleted.
  */
 private Void deleteSelected() throws IOException {
  window.camera1.stopPlayback();
  window.camera2.stopPlayback();
  window.camera3.stopPlayback();
  window.camera4.stopPlayback();
  window.setStatusMessage("Deleting ...");

  /**
   * Player is stopped and has no file locks.
   */
  window.recordingTree.getRowForPath(window.recordingTree.getSelectionPath());
  // Expects at least one selected row, since JTree returns null when nothing is selected.
  TreePath[] paths = window.recordingTree.getSelectionPaths();
  ArrayList<DefaultMutableTreeNode> selectedNodes = new ArrayList<>();
  for (TreePath tp : paths)
   selectedNodes.add((DefaultMutableTreeNode)tp.getLastPathComponent());

  // Each node adds an equal share, so 4 selected nodes advance the progress by 25 each and end at
  // 100.
  double step = 100d / (double)selectedNodes.size();
  double progress = 0;
  SwingUtilities.invokeLater(() -> window.waitDialog.setProgress(0.0));

  for (DefaultMutableTreeNode node : selectedNodes) {
   File displayFolder = (File)node.getUserObject();
   if (displayFolder == null) {
    MainApp.getInstance().getLogger().info("aborted");
    continue;
   }

   String[] children = displayFolder.list();
   if (children == null) {
    MainApp.getInstance().getLogger().info("aborted");
    continue;
   }

   String text;
   // Names of up to two characters are camera subfolders, so the label comes from the parent's
   // numeric name. Long.valueOf throws on a non-numeric name.
   if (displayFolder.getName().length() <= 2) { // camera subfolder of a recording
    DefaultMutableTreeNode parent = (DefaultMutableTreeNode)node.getParent();
    File f = (File)parent.getUserObject();
    text = VideoUtils.formatTimestamp(Long.valueOf(f.getName()).longValue()) + " - cam " + displayFolder.getName();
   }
   else {
    text = VideoUtils.formatTimestamp(Long.valueOf(displayFolder.getName()).longValue());
    // For a whole recording, the resolved display file is removed before the folder itself.
    File recordingFolder = FileUtils2.resolveDisplayFile((File)node.getUserObject());
    FileUtils.deleteQuietly(recordingFolder);
   }
   SwingUtilities.invokeLater(() -> window.statusBar.getLabel(4).setText("Deleting: " + text));

   MainApp.getInstance().getLogger().info("deleting: " + displayFolder.getAbsolutePath());
   try {
    FileUtils.forceDelete(displayFolder);
   }
   catch (Exception e) {
    // If forceDelete throws, deletion passes to deleteInBackground and the node is still removed
    // below.
    VideoUtils.deleteInBackground(displayFolder);
   }
   // This runs off the event thread, so every Swing update is queued with invokeLater.
   SwingUtilities.invokeLater(() -> window.removeNode(node));
   progress += step;
   // The lambda needs a final copy, which holds this iteration's value.
   final double done = progress;
   SwingUtilities.invokeLater(() -> window.waitDialog.setProgress(done));
  }

  SwingUtilities.invokeLater(() -> window.statusBar.getLabel(4).setText(""));
  return null;
 }
}
