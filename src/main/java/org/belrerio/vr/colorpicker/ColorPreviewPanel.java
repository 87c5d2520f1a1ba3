/*
 * Preview area for the chooser dialog that fills itself with the color currently held by the
 * owning button's chooser and centers an image over it.
 */
package org.belrerio.vr.colorpicker;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

final class ColorPreviewPanel extends JPanel {
    
    private ColorButton button;
    private int width = 200;
    private int height = 60;

    public ColorPreviewPanel (ColorButton button, int width, int height) {
        this.button = button;
        Dimension size = new Dimension(200, 60);
        setPreferredSize(size);
    }

    protected final void paintComponent (Graphics g) {
        super.paintComponent(g);

        Graphics2D g2 = (Graphics2D)g.create();

        // The color is read from button.chooser, which ColorDialogOpener assigns before the dialog
        // is shown.
        g2.setPaint(button.chooser.getColor());
        g2.fillRect(3, 3, getWidth() - 5, getHeight() - 5);
        
        BufferedImage img = null;
        
        try {
            // White selects the "-black" image, any other color the plain one; if reading fails
            // img stays null and only the fill is drawn. For example, a 32 by 32 image on a 200 by
            // 60 panel is drawn at (84, 14).
            String img_suffix = button.chooser.getColor().equals 
                (Color.WHITE) ? "-black" : ""; //$NON-NLS-1$ //$NON-NLS-2$
            img = ImageIO.read (new File (
                "images/protest-pos32" + img_suffix + ".png")); //$NON-NLS-1$ //$NON-NLS-2$
        } catch (IOException e) {
        }

        if (img != null)
            g2.drawImage (img, 
                getWidth()/2 - img.getWidth()/2, 
                getHeight()/2 - img.getHeight()/2 , this);
        
        g2.dispose();
    }
}
