/*
 * When a rename in the tree is committed, takes the editor's text and stores it as the
 * recordingname property in the file that FileUtils2 resolves for the tree's selected file. A
 * cancelled edit writes nothing.
 */
package org.belrerio.vr.ui.tree;

import java.io.File;

import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.tree.TreeCellEditor;

import org.belrerio.vr.util.FileUtils2;

/**
 * Stores the edited recording name for the selected file.
 * 
 */
final class RecordingNameEditListener implements CellEditorListener
{
  private FileTree tree;
  private final TreeCellEditor editor;

  RecordingNameEditListener(final FileTree fileTree, final FileTreeCellEditor cellEditor)
  {
    tree = fileTree;
    editor = cellEditor;
  }


  @Override
  public final void editingStopped(final ChangeEvent pChangeEvent)
    //-------------------------------------------------------------
  {
    String recName = editor.getCellEditorValue().toString();
    // Uses the tree's selection rather than the edited path, so the edited node is assumed to be
    // the selected one; FileTree allows only single selection.
    final File recording = FileUtils2.resolveDisplayFile(tree.getSelectedFile());
    FileUtils2.readJsonString(recording, "recordingname");
    FileUtils2.writeJsonProperty(recording, "recordingname", recName, true, false);
  }


  @Override
  public final void editingCanceled(final ChangeEvent pChangeEvent)
    //---------------------------------------------------------------
  {
    // nothing to do
  }
}
