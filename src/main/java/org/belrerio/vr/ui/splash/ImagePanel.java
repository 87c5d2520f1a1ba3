/*
 * Paints a fixed image at its top-left corner over an opaque black background, so any area the
 * image does not cover shows black.
 */
package org.belrerio.vr.ui.splash;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;

public final class ImagePanel extends JPanel {

    private Image image;

    public ImagePanel(final Image image) {
        super();
        setOpaque(true);
        this.image = image;
        setBackground(Color.BLACK);
        repaint();
    }

    @Override
    public void paintComponent(final Graphics g) {
        super.paintComponent(g);
        // The image is drawn unscaled with no observer, so an image that has not fully loaded is
        // not repainted when more of it arrives.
        g.drawImage(image, 0, 0, null);
    }
}
