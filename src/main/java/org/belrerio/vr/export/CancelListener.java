/*
 * Cancels the export task last picked through the table's context menu, but only while that task
 * reports status 0.
 */
package org.belrerio.vr.export;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * ActionListener for the cancel menu item
 */
final class CancelListener implements ActionListener {
	
	private ExportManager manager;
	
	CancelListener(ExportManager manager) {
		this.manager = manager;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// currentJob is set by TableMouseListener when the popup is triggered, and it is still
		// null before the first popup.
		if (manager.currentJob != null) {
		    if (manager.currentJob.getStatus() == 0) {
		       	manager.currentJob.cancel();
		    }
		}
	}
	
}
