/*
 * Single-selection tree over one recording directory, rooted at the File given to the constructor.
 * FileTreeModel lists the folders and reloads a node's children whenever TreeExpandListener sees
 * it about to expand. FileTreeCellRenderer draws the labels, and FileTreeCellEditor lets the user
 * rename direct children of the root. RecordingNameEditListener stores the typed name when editing
 * stops. Every node holds a File as its user object, and the renderer, editor and getSelectedFile
 * all rely on that.
 */
package org.belrerio.vr.ui.tree;

import java.io.File;

import javax.swing.JTree;
import javax.swing.filechooser.FileSystemView;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Tree showing the contents of a recording directory.
 * 
 */
public final class FileTree extends JTree
{
  /**
   * FileTreeModel adds non-directory files to a node's children only when its filterMode equals
   * this value.
   */
  public static int SHOW_FILES = 1;  
  
  /**
   * Uses the platform's default FileSystemView with hidden files left out.
   */
  public FileTree(final File pSelRecording)
  {
    this(FileSystemView.getFileSystemView(), true, pSelRecording);
  }


  private FileTree(final FileSystemView fileSystemView, final boolean useFileHiding, final File pSelRecording)
    //-------------------------
  {
    final FileTreeCellRenderer cellRenderer = new FileTreeCellRenderer();
    final FileTreeModel model = new FileTreeModel(fileSystemView, true, pSelRecording);
    // The editor shares the renderer so the editing field shows the same icon as the drawn cell.
    final FileTreeCellEditor cellEditor = new FileTreeCellEditor(FileTree.this, cellRenderer);
    cellEditor.addCellEditorListener(new RecordingNameEditListener(FileTree.this, cellEditor));
    // Children are loaded lazily: each expansion first rereads that directory from disk.
    addTreeWillExpandListener(new TreeExpandListener(FileTree.this));
    setModel(model);
    setRootVisible(true);
    setShowsRootHandles(true);
    putClientProperty("JTree.lineStyle","Angled");
    setEditable(true);
    setCellRenderer(cellRenderer);
    setCellEditor(cellEditor);
    final TreeSelectionModel selectionModel = getSelectionModel();
    selectionModel.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
  }


  /**
   * Returns null when nothing is selected, otherwise the File held by the last selected node.
   */
  public final File getSelectedFile()
    //-----------------------------------------
  {
    DefaultMutableTreeNode tn;
    File selectedFile = null;
    if ((tn = (DefaultMutableTreeNode) getLastSelectedPathComponent()) != null)
    {
      selectedFile = (File) tn.getUserObject();
    }
    return selectedFile;
  }


  @Override
  public final boolean isPathEditable(final TreePath path)
  {
    // A count of 2 is the root plus one node, so only direct children of the root can be renamed.
    return path.getPathCount() == 2;
  }


}
