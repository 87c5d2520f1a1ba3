/*
 * Returns the width and height in pixels of the default screen device's current display mode. In a
 * headless environment the lookup throws HeadlessException.
 */
package org.belrerio.vr.ui.splash;

import java.awt.Dimension;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;

public final class ScreenSize {
    public static Dimension getScreenSize() {
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsDevice gs = ge.getDefaultScreenDevice();
        int width = gs.getDisplayMode().getWidth();
        int height = gs.getDisplayMode().getHeight();

        return new Dimension(width, height);
    }
}
