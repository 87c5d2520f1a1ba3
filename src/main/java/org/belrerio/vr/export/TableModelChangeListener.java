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
		if (e.getColumn() == 5) {
			if (e.getFirstRow() < 0) {
				return;
			}
            Object temp = manager.model.getValueAt(e.getFirstRow(), e.getColumn());
            Boolean value = (Boolean) temp;
            if (value) {
            	manager.exportButton.setEnabled(true);
            } else {
                int rows = manager.model.getRowCount();
                for (int i = 0; i < rows; i++) {
                	Object object = manager.model.getValueAt(i, 5);
                	Boolean val = (Boolean)object;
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
