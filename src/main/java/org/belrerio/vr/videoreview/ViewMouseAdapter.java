/*
 * Its click and press overrides only delegate to MouseAdapter's empty methods, so attaching it
 * changes no behavior.
 */
package org.belrerio.vr.videoreview;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ViewMouseAdapter extends MouseAdapter {
    private VideoViewerWindow player;

    ViewMouseAdapter(VideoViewerWindow player) {
        this.player = player;
    }

    @Override
    public final void mouseClicked(MouseEvent arg0) {
        super.mouseClicked(arg0);
    }

    @Override
    public final void mousePressed(MouseEvent arg0) {
        super.mousePressed(arg0);
    }
}
