/*
 * Empties the search box and queues a rerun of the row filter, so the table shows every row again.
 */
package org.belrerio.vr.export;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

final class ClearSearchListener implements ActionListener {

	private ExportManager manager;

    ClearSearchListener(ExportManager manager) {
        this.manager = manager;
    }
    
    @Override
    public final void actionPerformed(ActionEvent event) {
      manager.searchField.setText("");
      try {
        // An empty search text quotes to a pattern that matches every row, and the filter runs
        // later on the event queue.
        SwingUtilities.invokeLater(new SearchFilterTask(manager));
      } catch (Exception e) {
        // ignore
      }
    }
    
}
