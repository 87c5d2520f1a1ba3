package org.belrerio.vr.colorpicker;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;

/**
 * Shared action for every swatch: takes the source button's background color and makes it the
 * chooser's selected color, which in turn repaints the preview.
 */
final class SwatchSelectAction extends AbstractAction {
    private SwatchColorChooserPanel panel;

    SwatchSelectAction (SwatchColorChooserPanel panel) {
        this.panel = panel;
    }

    public final void actionPerformed(ActionEvent e) {
        JButton b = (JButton)e.getSource();
        panel.getColorSelectionModel().setSelectedColor(b.getBackground());
    }
}
