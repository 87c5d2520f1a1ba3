/*
 * Checks every row of a multi-row table selection once the selection settles, then refreshes the
 * selected count.
 */
package org.belrerio.vr.export;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * ListSelectionListener for the table
 */
final class RowSelectionListener implements ListSelectionListener {

	private ExportManager manager;

	RowSelectionListener(ExportManager manager) {
		this.manager = manager;
	}

	@Override
	public final void valueChanged(ListSelectionEvent e) {
	    // Skips the intermediate events sent while a drag is still changing the selection.
	    if (e.getValueIsAdjusting()) {
	        return;
	    }
		
	    if (manager.table.getSelectedRows().length > 0) {
			// A single selected row is left to TableMouseListener, which toggles it; multi-row
			// selections only ever set checks and never clear them.
			if (manager.table.getSelectedRows().length != 1) {
				int[] selected = manager.table.getSelectedRows();
		        for(int row : selected) {
		        	manager.table.setValueAt(Boolean.TRUE, row, 5);
		        }
			}
		}
	    manager.updateSelectionCount();
	}

}
