/*
 * Hands mouse presses and clicks to the viewer's own mousePressed and mouseClicked handlers; other
 * mouse events keep MouseAdapter's empty defaults.
 */
package org.belrerio.vr.videoreview;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ViewClickAdapter extends MouseAdapter {
    private VideoViewerWindow player;

    ViewClickAdapter(VideoViewerWindow player) {
        this.player = player;
    }

    @Override
    public final void mousePressed(MouseEvent arg0) {
        player.mousePressed(arg0);
    }

    @Override
    public final void mouseClicked(MouseEvent arg0) {
        player.mouseClicked(arg0);
    }
}
