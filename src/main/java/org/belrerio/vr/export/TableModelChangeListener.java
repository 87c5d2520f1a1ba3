/*
 * Keeps the Export button enabled exactly while at least one row has its column 5 check set,
 * reacting only to events that name that column.
 */
package org.belrerio.vr.export;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * TableModelListener for export table model
 */
final class TableModelChangeListener implements TableModelListener {
	
    private ExportManager manager;
    
    TableModelChangeListener(ExportManager manager) {
        this.manager = manager;
    }

	@Override
	public final void tableChanged(TableModelEvent e) {
		// Events that cover all columns, such as fireTableDataChanged from SearchFilterTask, carry
		// column -1 and are ignored here.
		if (e.getColumn() == 5) {
			// A negative first row, as for a header change, has no cell to read.
			if (e.getFirstRow() < 0) {
				return;
			}
            Boolean value = (Boolean) manager.model.getValueAt(e.getFirstRow(), e.getColumn());
            if (value) {
            	manager.exportButton.setEnabled(true);
            } else {
                // On an uncheck the other rows are scanned: the button stays on if any row is
                // still checked and turns off only when none is.
                int rows = manager.model.getRowCount();
                for (int i = 0; i < rows; i++) {
                	Boolean val = (Boolean) manager.model.getValueAt(i, 5);
                	if (val) {
                		manager.exportButton.setEnabled(true);
                		return;
                	}
                }
                manager.exportButton.setEnabled(false);
            }
		}
	}

}
