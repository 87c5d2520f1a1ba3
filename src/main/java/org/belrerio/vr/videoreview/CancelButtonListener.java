/*
 * Hides the preferences dialog on Cancel without saving any panel, leaving the dialog undisposed
 * so it can reappear.
 */
package org.belrerio.vr.videoreview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelButtonListener implements ActionListener {
    private PreferencesDialog owner;

    CancelButtonListener(PreferencesDialog owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.setVisible(false);
    }
}
