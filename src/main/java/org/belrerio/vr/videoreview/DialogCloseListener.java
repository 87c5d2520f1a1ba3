/*
 * Disposes the preferences dialog when its window is closed, releasing it rather than only hiding
 * it as Cancel does.
 */
package org.belrerio.vr.videoreview;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class DialogCloseListener extends WindowAdapter {
    private PreferencesDialog owner;

    DialogCloseListener(PreferencesDialog owner) {
        this.owner = owner;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        owner.dispose();
    }
}
