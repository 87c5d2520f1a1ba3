/*
 * Chooser panel offering five fixed colors as SwatchButtons in a grid, all sharing one
 * SwatchSelectAction that writes the clicked color into the chooser's selection model.
 * JColorChooser calls buildChooser when the panel is installed, and its last step selects the
 * initial color so the preview starts on the button's current color.
 */
package org.belrerio.vr.colorpicker;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.colorchooser.AbstractColorChooserPanel;

final class SwatchColorChooserPanel extends AbstractColorChooserPanel {
    
    private Color initialColor;
    private SwatchSelectAction swatchAction =  new SwatchSelectAction (this);

    public SwatchColorChooserPanel (Color initialColor) {
        this.initialColor = initialColor;
    }

    public final void buildChooser() {
        // Two rows of three cells hold the five swatches, leaving the last cell empty.
        GridLayout gridlayout = new GridLayout(2, 3);
        gridlayout.setHgap(5);
        gridlayout.setVgap(5);
        setLayout(gridlayout);
        addSwatch("Red",    Color.red); //$NON-NLS-1$
        addSwatch("Green",  Color.green); //$NON-NLS-1$
        addSwatch("Blue",   Color.blue); //$NON-NLS-1$
        addSwatch("Black",  Color.black); //$NON-NLS-1$
        addSwatch("White",  Color.white); //$NON-NLS-1$

        setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
        
        getColorSelectionModel().setSelectedColor (initialColor);
    }
    
    public final void updateChooser() {
    }

    public final String getDisplayName() {
        return "MyChooserPanel"; //$NON-NLS-1$
    }

    public final Icon getSmallDisplayIcon() {
        return null;
    }

    public final Icon getLargeDisplayIcon() {
        return null;
    }
    
    private void addSwatch (String name, Color color) {
        JButton swatchbutton = new SwatchButton (this, name, color);
        // setAction sets the text and tooltip from the action, which has neither, so
        // setToolTipText must come after it or the tooltip would be cleared.
        swatchbutton.setAction (swatchAction);
        swatchbutton.setToolTipText(name);
        swatchbutton.setPreferredSize(new Dimension(64, 64));
        // The background doubles as the stored color that the shared action reads back on click.
        swatchbutton.setBackground(color);
        add(swatchbutton);
    }
}
