/*
 * Tracks the pointer over the view. Plain moves record its position in panOffsetX and panOffsetY,
 * and drags queue a DragOffsetUpdater to scroll by the distance dragged.
 */
package org.belrerio.vr.videoreview;

import java.awt.EventQueue;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

final class ViewMouseMotionAdapter extends MouseMotionAdapter {
    private VideoViewerWindow player;

    ViewMouseMotionAdapter(VideoViewerWindow player) {
        this.player = player;
    }

    @Override
    public final void mouseDragged(MouseEvent arg0) {
        // The drag's x and y are copied into the task now; the scrolling itself runs later on the
        // event thread.
        EventQueue.invokeLater(new DragOffsetUpdater(player, arg0.getX(), arg0.getY()));
    }

    @Override
    public final void mouseMoved(MouseEvent e) {
        player.panOffsetX = e.getX();
        player.panOffsetY = e.getY();
        super.mouseMoved(e);
    }
}
