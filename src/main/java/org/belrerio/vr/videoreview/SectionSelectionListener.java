/*
 * Switches the preferences card panel to the card named by the selected section string.
 */
package org.belrerio.vr.videoreview;

import java.awt.CardLayout;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class SectionSelectionListener implements ListSelectionListener {
    private PreferencesDialog owner;

    SectionSelectionListener(PreferencesDialog owner) {
        this.owner = owner;
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        // Ignores intermediate events while the selection is still changing, so cards switch once
        // per final choice.
        if (!e.getValueIsAdjusting()) {
            String card = (String) owner.sectionList.getSelectedValue();
            CardLayout cl = (CardLayout) (owner.cardPanel.getLayout());
            cl.show(owner.cardPanel, card);
        }
    }
}
