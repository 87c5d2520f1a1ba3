/*
 * Starts editing a tree node with the file's system display name as the initial text, rather than
 * the node's own text, which for a File is its full path. It reads the FileSystemView from the
 * tree's model, so the tree must use a FileTreeModel and every node must hold a File.
 */
package org.belrerio.vr.ui.tree;

import java.awt.Component;
import java.io.File;

import javax.swing.JTree;
import javax.swing.filechooser.FileSystemView;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellEditor;

/**
 * Edits a node using the system display name of its file.
 * 
 */
public final class FileTreeCellEditor extends DefaultTreeCellEditor
{
  /**
   * Passing the renderer lets the default editor reuse its icon beside the text field.
   */
  public FileTreeCellEditor(final FileTree fileTree, final FileTreeCellRenderer cellRenderer)
  {
    super(fileTree, cellRenderer);
  }
  
  
  @Override
  public final Component getTreeCellEditorComponent(final JTree tree, final Object value, final boolean isSelected, final boolean expanded, final boolean leaf, final int row)
    //--------------------------------------------------------------------------------------------------------------
  {
    final FileTreeModel currentModel = (FileTreeModel) tree.getModel();
    final FileSystemView fileSystemView = currentModel.getFileSystemView();
    final DefaultMutableTreeNode tn = (DefaultMutableTreeNode) value;
    final File selectedFile = (File) tn.getUserObject();
    final String fileName = fileSystemView.getSystemDisplayName(selectedFile);
    // The display name replaces the node as the value the default editor puts in its text field.
    return super.getTreeCellEditorComponent(tree, fileName, isSelected, expanded, leaf, row);
  }
}
