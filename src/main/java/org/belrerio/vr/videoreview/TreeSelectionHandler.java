/*
 * Forwards each selection change of the tree it is registered on to the window's
 * recordingSelected, passing the event unchanged.
 */
package org.belrerio.vr.videoreview;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

final class TreeSelectionHandler implements TreeSelectionListener {
 private BrowserWindow window;

 TreeSelectionHandler(BrowserWindow window) {
   super();
   this.window = window;
 }

 @Override
public final void valueChanged(TreeSelectionEvent e) {
  this.window.recordingSelected(e);
 }
}
