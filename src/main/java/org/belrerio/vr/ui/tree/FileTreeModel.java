/*
 * Tree model whose nodes each hold a File, with a root node for the given directory. reload(node)
 * rereads that node's directory from disk and replaces its children. Folders come first, sorted;
 * files follow, sorted, only when filterMode equals FileTree.SHOW_FILES. The constructor loads the
 * first level, and TreeExpandListener reloads each node just before it expands.
 */
package org.belrerio.vr.ui.tree;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.filechooser.FileSystemView;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.belrerio.vr.ui.filter.DirectoryFilter;
import org.belrerio.vr.ui.filter.FileListFilter;
import org.belrerio.vr.ui.filter.NonDirectoryFilter;

/**
 * Tree model listing the files below a root directory.
 * 
 */
public final class FileTreeModel extends DefaultTreeModel
{
  private FileSystemView fileSystemView;
  private boolean useFileHiding;
  private int filterMode;
  
  public FileTreeModel(final FileSystemView fileSystemView, final boolean useFileHiding, final File pSelRecording)
    //------------------------------------------------------------------------
  {
    // The root is set after the fields, because reload needs the FileSystemView.
    super(null);
    this.fileSystemView = fileSystemView;
    this.useFileHiding = useFileHiding;

    final DefaultMutableTreeNode root = new DefaultMutableTreeNode(pSelRecording);
    setRoot(root);
    reload(root);
  }
  
  
  @Override
  public final boolean isLeaf(final Object pNode)
    //------------------------------------------------------------------------------
  {
    DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode) pNode;
    File f = (File) dmtn.getUserObject();
    // Directories and floppy drives count as non-leaves, so they get an expand handle before their
    // children are loaded.
    return !fileSystemView.isFloppyDrive(f) &&  !f.isDirectory() ;
  }


  public final FileSystemView getFileSystemView()
  {
    return fileSystemView;
  }


  /**
   * Left empty, so a finished edit never changes a node's File; RecordingNameEditListener stores
   * the new name instead.
   */
  @Override
  public final void valueForPathChanged(final TreePath pTreePath, final Object pObject)
  {
  }


  @Override
  public final void reload(final TreeNode pTreeNode)
    //---------------------------------------------------
  {
    if (pTreeNode == null)
    {
      return;
    }

    final DefaultMutableTreeNode node = (DefaultMutableTreeNode) pTreeNode;
    final File nodesFile = (File) node.getUserObject();
    // With useFileHiding true, hidden files are left out.
    final File[] fileAry = fileSystemView.getFiles(nodesFile, useFileHiding);
    final List dirs = FileListFilter.filter(new DirectoryFilter(fileSystemView), fileAry);
    // Files sort by their path names, so siblings end up in name order.
    Collections.sort(dirs);
    
    final List nodeFiles = new ArrayList(dirs);
    if (filterMode == FileTree.SHOW_FILES)
    {
      final List nodeFileList = FileListFilter.filter(new NonDirectoryFilter(fileSystemView), fileAry);
      Collections.sort(nodeFileList);
      nodeFiles.addAll(nodeFileList);
    }
    // Old child nodes are dropped, so any deeper levels already loaded are discarded and rebuilt
    // on the next expansion.
    node.removeAllChildren();
    for (int i = 0; i < nodeFiles.size(); i++)
    {
      final File file = (File) nodeFiles.get(i);
      final DefaultMutableTreeNode defaultMutableTreeNode = new DefaultMutableTreeNode(file);
      node.add(defaultMutableTreeNode);
    }
    // Tells listeners that the structure below this node changed, so the tree redraws it.
    super.reload(pTreeNode);
  }
}
