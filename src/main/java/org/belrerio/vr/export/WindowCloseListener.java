/*
 * Routes the window's close button to ExportManager.confirmClose, which may ask whether unfinished
 * exports should continue.
 */
package org.belrerio.vr.export;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowCloseListener extends WindowAdapter {

    private ExportManager manager;
    
    WindowCloseListener(ExportManager manager) {
        this.manager = manager;
    }
    
    @Override
    public final void windowClosing(WindowEvent e) {
        manager.confirmClose();
    }

}
