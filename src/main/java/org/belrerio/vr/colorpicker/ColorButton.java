/*
 * A square button that shows its current color as a small filled icon and opens a modal chooser
 * when clicked. ColorDialogOpener stores the dialog and chooser in the package-visible fields
 * here, and the confirmed color comes back through pendingColor into setSelectedColor. Each
 * applied color redraws the icon and calls every registered ColorListener in the order added.
 */
package org.belrerio.vr.colorpicker;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;

public final class ColorButton extends JButton {

    /**
     * pendingColor holds the color confirmed with OK while the dialog is open, and stays null on
     * cancel or close.
     */
    Color color, pendingColor;
    JDialog dialog;
    JColorChooser chooser;
    private List listeners = new ArrayList();
    
    public ColorButton(Color initial) {
        Dimension size = new Dimension (32, 32);
        this.setPreferredSize (size);
        
        this.updateColor (initial, true);
        this.addActionListener (new ColorDialogOpener(this));
    }
    
    public final void setSelectedColor (Color color) {
        this.updateColor (color, true);
    }
    
    /**
     * A null color is ignored, so a dialog closed without OK changes nothing; listeners are called
     * even if the color is unchanged.
     */
    private void updateColor(Color newColor, boolean fireListeners) {
        if (newColor == null)
            return;
        
        color = newColor;
        
        this.setIcon(createSwatchIcon(color, 16, 16));
        this.repaint();
        
        for(Iterator i = listeners.iterator(); i.hasNext(); ) {
            ColorListener listener = (ColorListener)i.next();
            listener.onColorChanged(newColor);
        }
    }
    
    public final void addColorListener(ColorListener l) {
        listeners.add(l);
    }
    
    /**
     * Because the paint color equals the fill, XOR mode turns the outline pixels into exactly dark
     * gray (fill ^ fill ^ dark gray), whatever the fill is.
     */
    private static ImageIcon createSwatchIcon(Color color, int width, int height) {        
        BufferedImage image = new BufferedImage (16, 16, BufferedImage.TYPE_INT_RGB);
        
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 16, 16);
    
        g.setXORMode(Color.DARK_GRAY);
        g.drawRect(0, 0, 15, 15 );
    
        image.flush();
        
        return new ImageIcon(image);
    }
}
