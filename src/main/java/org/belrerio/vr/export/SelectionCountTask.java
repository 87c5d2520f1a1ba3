/*
 * Counts the rows whose column 5 check is set and shows the total in the window's selected-count
 * label.
 */
package org.belrerio.vr.export;

final class SelectionCountTask implements Runnable {
	
	private ExportManager manager;

	SelectionCountTask(ExportManager manager) {
		this.manager = manager;
	}


	@Override
	public void run() {
		// Counts model rows, so checked rows hidden by the filter are included; with 3 checked
		// rows, 1 of them hidden, the label still reads 3.
		int tot = manager.model.getRowCount();
		int selected = 0;
	    for (int i = 0; i < tot; i++) {
	        Object value = manager.model.getValueAt(i, 5);
	        if ((Boolean) value) {
	        	selected++;
	        }
	    }
	    manager.selectedCountLabel.setText("Matches selected: " + selected);
	}

}
