package org.belrerio.vr.videoreview;

import java.awt.EventQueue;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import org.belrerio.vr.app.startup.MainApp;

/**
 * Implements a MouseMotionAdapter to allow
 * panning images by dragging the mouse.
 */
final class PlayerDragListener extends MouseMotionAdapter {

    /**
     * Owner camera panel.
     */
    private CameraReviewPanel player;

    /**
     * @param player owner camera panel
     */
    PlayerDragListener(CameraReviewPanel player) {
        // The player supplies the press position, the pan offsets and the image holder.
        this.player = player;
    } //PlayerDragListener()

    /**
     * Pans the current image by calculating the mouse delta.
     *
     * @param e MouseEvent
     */
    @Override
    public final void mouseDragged(MouseEvent e) {
        // translate image
        ScrollPanTask scrollPanTask = new ScrollPanTask(
                this.player, e.getX(), e.getY());
        // Each drag event queues its own ScrollPanTask. The tasks run in order on the EDT, and
        // each one uses the previous task's position as its reference.
        EventQueue.invokeLater(scrollPanTask);
    } //mouseDragged

    /**
     * Stores the mouse position and makes this panel the
     * active one, if it currently shows a frame.
     *
     * @param e MouseEvent
     */
    @Override
    public final void mouseMoved(MouseEvent e) {
        // set mouse positions in every camera panel
        this.player.panOffsetX = e.getX();
        // Only this panel's offsets are updated.
        this.player.panOffsetY = e.getY();

        // don't set focus if no frame is available
        if (this.player.imageHolder.getImage() != null) {
            // Hovering over a panel without a frame leaves the active panel unchanged.
            MainApp.getInstance().activePanel = this.player;
        }

        // MouseMotionAdapter.mouseMoved is empty.
        super.mouseMoved(e);
    } //mouseMoved
} //PlayerDragListener
