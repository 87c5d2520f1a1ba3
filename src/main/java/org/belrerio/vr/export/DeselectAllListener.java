/*
 * Forwards a press of the deselect-all button to ExportManager, which unchecks column 5 of every
 * model row and refreshes the selected count.
 */
package org.belrerio.vr.export;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * ActionListener for the deselect all button
 */
final class DeselectAllListener implements ActionListener {


  private ExportManager manager;

    DeselectAllListener(ExportManager manager) {
      this.manager = manager;
    }

  @Override
  public final void actionPerformed(ActionEvent e) {
    manager.deselectAll();
  }

}
