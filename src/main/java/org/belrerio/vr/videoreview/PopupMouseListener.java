/*
 * Opens the recording tree's context menu on a right click, after making the selection and the
 * enabled menu items match what was clicked. Clicks are ignored when the tree is disabled or
 * empty, or when another button was used. A click inside a multi-row selection keeps that
 * selection, and any other click reduces the selection to the row nearest the pointer.
 */
package org.belrerio.vr.videoreview;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.SwingUtilities;

/**
 * Uses the mouse click event to show the context menu
 * of the recording tree.
 */
final class PopupMouseListener implements MouseListener {
 private BrowserWindow window;

 PopupMouseListener(BrowserWindow controller) {
  super();
  this.window = controller;
 }

 @Override
public final void mouseReleased(MouseEvent e) { }

 @Override
public final void mousePressed(MouseEvent e) { }

 @Override
public final void mouseExited(MouseEvent e) { }

 @Override
public final void mouseEntered(MouseEvent e) { }

 @Override
public final void mouseClicked(MouseEvent e) {
  if (!window.recordingTree.isEnabled())
   return;
  else if (!SwingUtilities.isRightMouseButton(e))
   return;
  else if (window.recordingTree.getRowCount() == 0)
   return;
  else if (window.recordingTree.getSelectionRows() == null)
   window.recordingTree.setSelectionRow(0);

  // Clicking one of several selected rows keeps the whole selection. Only video export and archive
  // stay enabled, and export, rename and properties are disabled.
  if (window.recordingTree.getSelectionRows().length > 1) {
   int i = window.recordingTree.getClosestRowForLocation(e.getX(), e.getY());
   for (int row : window.recordingTree.getSelectionRows()) {
    if (i == row) {
     window.exportItem.setEnabled(false);
     window.videoExportItem.setEnabled(true);
     window.archiveItem.setEnabled(true);
     window.renameItem.setEnabled(false);
     window.propertiesItem.setEnabled(false);
     window.contextMenu.show(e.getComponent(), e.getX(), e.getY());
     return;
    }
   }
   // A click outside the multi-row selection collapses it to the nearest row, then enables items
   // as for a single selection.
   window.recordingTree.setSelectionRow(i);
   if (window.recordingTree.getSelectedFile().getName().length() == 1) {
    window.exportItem.setEnabled(true);
    window.videoExportItem.setEnabled(false);
    window.archiveItem.setEnabled(false);
    window.renameItem.setEnabled(false);
    window.propertiesItem.setEnabled(false);
   }
   else {
    window.exportItem.setEnabled(false);
    window.videoExportItem.setEnabled(true);
    window.archiveItem.setEnabled(true);
    window.renameItem.setEnabled(true);
    window.propertiesItem.setEnabled(true);
   }
   window.contextMenu.show(e.getComponent(), e.getX(), e.getY());
   return;
  }

  int row = window.recordingTree.getClosestRowForLocation(e.getX(), e.getY());
  window.recordingTree.setSelectionRow(row);

  // A one-character file name enables only export, and any longer name enables every item except
  // export.
  if (window.recordingTree.getSelectedFile().getName().length() == 1) {
   window.exportItem.setEnabled(true);
   window.videoExportItem.setEnabled(false);
   window.archiveItem.setEnabled(false);
   window.renameItem.setEnabled(false);
   window.propertiesItem.setEnabled(false);
  }
  else {
   window.exportItem.setEnabled(false);
   window.videoExportItem.setEnabled(true);
   window.archiveItem.setEnabled(true);
   window.renameItem.setEnabled(true);
   window.propertiesItem.setEnabled(true);
  }

  window.contextMenu.show(e.getComponent(), e.getX(), e.getY());
 }
}
