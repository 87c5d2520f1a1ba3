/*
 * A button that paints itself as a flat block of its swatch color, with a white border whose width
 * shows the press and rollover state.
 */
package org.belrerio.vr.colorpicker;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.BorderFactory;
import javax.swing.JButton;

final class SwatchButton extends JButton {

    private SwatchColorChooserPanel panel;
    private final Color swatchColor;
    
    SwatchButton(SwatchColorChooserPanel panel, String text, Color swatchColor) {
        super(text);
        this.panel = panel;
        this.swatchColor = swatchColor;
    }

    protected final void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D)g.create();

        // Pressed fills inset by 4 with a 2-pixel white border; rollover and idle fill inset by 3
        // with a 1-pixel or no border. On a 64 by 64 button the normal fill covers pixels 3
        // through 61, the pressed fill 4 through 60.
        if (model.isPressed()) {
            g2.setPaint(swatchColor);
            g2.fillRect(4, 4, getWidth() - 7, getHeight() - 7);
            setBorder(BorderFactory.createLineBorder(Color.WHITE, 2));
        }
        else if (model.isRollover()) {
            g2.setPaint(swatchColor);
            g2.fillRect(3, 3, getWidth() - 5, getHeight() - 5);
            setBorder(BorderFactory.createLineBorder(Color.WHITE, 1));
        }
        else {
            g2.setPaint(swatchColor);
            g2.fillRect(3, 3, getWidth() - 5, getHeight() - 5);
            setBorder(BorderFactory.createEmptyBorder());
        }
        
        g2.dispose();
    }
}
