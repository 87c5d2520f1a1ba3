package org.belrerio.vr.videoreview;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Implements a MouseListener for a camera panel.
 */
final class PlayerMouseAdapter extends MouseAdapter {

    /**
     * Owner camera panel.
     */
    private CameraReviewPanel player;

    /**
     * @param player owner camera panel
     */
    PlayerMouseAdapter(CameraReviewPanel player) {
        // The player implements press handling, click handling and the border.
        this.player = player;
    } //PlayerMouseAdapter

    /**
     * Forwards mouse presses to the camera panel.
     *
     * @param e MouseEvent
     */
    @Override
    public final void mousePressed(MouseEvent e) {
        // The press position recorded here is the reference for the first delta in ScrollPanTask.
        this.player.rememberPressPosition(e);
    } //mousePressed

    /**
     * Forwards mouse clicks to the camera panel.
     *
     * @param e MouseEvent
     */
    @Override
    public final void mouseClicked(MouseEvent e) {
        this.player.handleMouseClick(e);
    } //mouseClicked

    /**
     * Removes the border on mouse exit.
     *
     * @param e MouseEvent
     */
    @Override
    public final void mouseExited(MouseEvent e) {
        if (this.player.imageHolder.getImage() != null) {
            // The border is removed only while a frame is shown, so an empty panel keeps its
            // border.
            this.player.setBorder(null);
        }
    } // mouseExited
} //PlayerMouseAdapter
