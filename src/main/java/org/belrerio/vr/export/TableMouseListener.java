/*
 * Handles mouse clicks on the table. A popup trigger on a row remembers that row's task and offers
 * Cancel when the task is at status 0. A left click on a single selected row toggles its check.
 */
package org.belrerio.vr.export;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class TableMouseListener extends MouseAdapter {
	
    private ExportManager manager;
    
    TableMouseListener(ExportManager manager) {
        this.manager = manager;
    }
    
    /**
     * Popup triggers arrive on press on some platforms and on release on others, so both events
     * run the same code.
     */
    @Override
    public final void mousePressed(MouseEvent e) {
        mouseReleased(e);
    }

    @Override
    public final void mouseReleased(MouseEvent e) {
        Point p = e.getPoint();
        int row = manager.table.rowAtPoint(p);
        // Clicks below the last row hit no row and are ignored.
        if(row == -1) return;
        if (e.isPopupTrigger()) {
        	// The view row is converted because filtering can make it differ from the model row;
        	// view row 0 is model row 4 when model rows 0 to 3 are hidden.
        	int modelRow = manager.table.convertRowIndexToModel(row);
            manager.currentJob = manager.model.getTask(modelRow);
            // For any other status the item is disabled and no menu is shown.
            if (manager.currentJob!=null && manager.currentJob.getStatus() == 0) {
                manager.cancelMenuItem.setEnabled(true);
                manager.popupMenu.show(e.getComponent(), e.getX(), e.getY());
            } else {
            	manager.cancelMenuItem.setEnabled(false);
            }
        }
    }

    @Override
	public final void mouseClicked(MouseEvent e) {
        if (e.getButton() != MouseEvent.BUTTON1) {
            return;
        }
        Point p = e.getPoint();
        int row = manager.table.rowAtPoint(p);
        if(row == -1) return;
        try {
        	// Toggles only when exactly one row is selected and the selected column is not 5, so
        	// clicks in column 5 itself are not toggled here.
        	if(manager.table.getSelectedRow()!=-1 && manager.table.getSelectedRows().length==1 && manager.table.getSelectedColumn()!=5) {
        		// toggle the check of the single selected row
        		Boolean object = (Boolean)manager.model.getValueAt(manager.table.convertRowIndexToModel(manager.table.getSelectedRow()), 5);
    			// The value is read by model row and written by view row, which JTable.setValueAt
    			// converts back to the same model cell.
    			manager.table.setValueAt(!object, manager.table.getSelectedRow(), 5);
        	}
            // The count is refreshed after every left click on a row, whether or not a check was
            // toggled.
            manager.updateSelectionCount();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
