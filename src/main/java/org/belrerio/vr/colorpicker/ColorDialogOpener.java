/*
 * Handles a click on a ColorButton by building a chooser that holds only the swatch panel plus a
 * preview, showing it as a modal dialog at the mouse pointer, and applying the result afterward.
 * The chooser and dialog are stored on the button so DialogOkListener and ColorPreviewPanel can
 * read the chooser's color.
 */
package org.belrerio.vr.colorpicker;

import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;
import javax.swing.colorchooser.AbstractColorChooserPanel;

final class ColorDialogOpener implements ActionListener {
    final ColorButton button;

    ColorDialogOpener (ColorButton button) {
        this.button = button;
    }

    public final void actionPerformed (ActionEvent e) {
        button.chooser = new JColorChooser();
        
        AbstractColorChooserPanel[] panels = button.chooser.getChooserPanels();
        // Removing every default panel leaves the swatch panel as the only tab.
        for (AbstractColorChooserPanel panel: panels)
            button.chooser.removeChooserPanel(panel);

        SwatchColorChooserPanel colorchooserpanel =  new SwatchColorChooserPanel (button.color);
        button.chooser.addChooserPanel (colorchooserpanel);
        
        ColorPreviewPanel previewpanel = new ColorPreviewPanel (button, 200, 60);
        button.chooser.setPreviewPanel (previewpanel);
        
        button.dialog = JColorChooser.createDialog(
            button, 
            "Select a color", //$NON-NLS-1$
            true, 
            button.chooser, 
            new DialogOkListener(this), // OK button handler
            null );                     // no CANCEL handler
            
        java.awt.PointerInfo mousecurrent = 
            MouseInfo.getPointerInfo();
        Point mousepos = mousecurrent.getLocation();
        button.dialog.setLocation(mousepos);

        // pendingColor is reset first because setVisible blocks until the modal dialog closes and
        // only the OK handler fills it; on cancel it stays null and setSelectedColor ignores it.
        button.pendingColor = null;
        button.dialog.setVisible (true);
        button.dialog.dispose();
        button.setSelectedColor(button.pendingColor);
    }
}
