/*
 * Starts exporting the checked rows when the Export button is pressed, by delegating to
 * ExportManager.exportSelected.
 */
package org.belrerio.vr.export;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExportButtonListener implements ActionListener {
	
    private ExportManager manager;
    
    ExportButtonListener(ExportManager manager) {
        this.manager = manager;
    }
	@Override
	public final void actionPerformed(ActionEvent event) {
		manager.exportSelected();
	}

}
