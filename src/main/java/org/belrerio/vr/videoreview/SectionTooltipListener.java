/*
 * Sets the section list's tooltip to match the entry under the pointer; only the Remote Control
 * entry has help text, and every other entry clears the tooltip.
 */
package org.belrerio.vr.videoreview;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.DefaultListModel;

final class SectionTooltipListener extends MouseMotionAdapter {
    private PreferencesDialog owner;
    private final DefaultListModel model;

    SectionTooltipListener(PreferencesDialog owner, DefaultListModel model) {
        this.owner = owner;
        this.model = model;
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        // JList.locationToIndex gives the nearest cell for points outside any row and -1 only for
        // an empty list, so hovering below the items maps to the last, blank entry, which gets no
        // tooltip.
        int idx = owner.sectionList.locationToIndex(e.getPoint());
        String tooltip = null;
        if (idx >= 0) {
            // Any entry without a case leaves tooltip null, which hides the tooltip.
            switch ((String) model.get(idx)) {
                case "Remote Control":
                    tooltip = "<html><b>" + model.get(idx) + "</b>" +
                            "<br>RC can be used to <span style='color:#ffcc00'><b>start/stop recordings</b></span> of additional VR computers (clients) via <span style='color:#ffcc00'><b>the SPACE bar</b></span>. " +
                            "<br>One VR computer must be defined as <b>MASTER</b>, while one master can control <b>multiple clients</b>." +
                            "<br><br><b>MASTER MODE: </b>Enable master mode and add the IP addresses of all clients you want to control. Port needs to match all configured VR clients." +
                            "<br><b>CLIENT MODE: </b>Make sure master mode is disabled. Port needs to match the configured port of your VR master." +
                            "<br><br><span style='color:#ffcc00'><b>Alternatively,</b></span> send data to through the <b>VR UDP Sender</b> from the <b>SET Video Review</b> panel in SET. " +
                            "<br>IP and port configured there need to match the IP and port of the VR computer." +
                            "</html>";
                    break;
            }
            // Set on every move, so the tooltip text follows the pointer across entries.
            owner.sectionList.setToolTipText(tooltip);
        } else {
            // Reached only when the list is empty.
            owner.sectionList.setToolTipText(null);
        }
    }
}
