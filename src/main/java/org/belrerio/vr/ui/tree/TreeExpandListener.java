/*
 * Before a node in a FileTree expands, rereads that node's directory so its children match what is
 * on disk. This is how the tree loads deeper levels on demand. The tree's model must be a
 * FileTreeModel.
 */
package org.belrerio.vr.ui.tree;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Reloads a node's children before it is expanded.
 * 
 */
final class TreeExpandListener implements TreeWillExpandListener
{
  private FileTree tree;

  TreeExpandListener(final FileTree fileTree)
  {
    tree = fileTree;
  }


  @Override
  public final void treeWillExpand(final TreeExpansionEvent pTreeExpansionEvent)
    //-------------------------------------------------------------------------------------
  {
    final TreePath selectedPath = pTreeExpansionEvent.getPath();
    final TreeNode tn = (TreeNode) selectedPath.getLastPathComponent();
    final FileTreeModel model = ((FileTreeModel) tree.getModel());
    // Runs before the expansion, so the tree expands into the fresh children.
    model.reload(tn);
  }


  /**
   * Collapsing keeps the loaded children; they are replaced at the next expansion.
   */
  @Override
  public final void treeWillCollapse(final TreeExpansionEvent pTreeExpansionEvent)
    //---------------------------------------------------------------------------------------
  {
  }
}
