/*
 * Handles the select-visible button by queueing a SelectVisibleTask, which checks every row the
 * search filter leaves shown.
 */
package org.belrerio.vr.export;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

/**
 * ActionListener for the select visible button
 */
final class SelectVisibleListener implements ActionListener {
    
    /**
     * Package-visible so that SelectVisibleTask can reach the manager.
     */
    ExportManager manager;
    
    SelectVisibleListener(ExportManager manager) {
        this.manager = manager;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
    	SwingUtilities.invokeLater(new SelectVisibleTask(this));
    }

}
