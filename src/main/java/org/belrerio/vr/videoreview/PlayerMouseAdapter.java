package org.belrerio.vr.videoreview;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import org.belrerio.vr.app.startup.MainApp;

/**
 * Implements a MouseListener for a camera panel.
 */
final class PlayerMouseAdapter extends MouseAdapter {

    /**
     * Owner camera panel.
     */
    private CameraPanel player;

    /**
     * @param player owner camera panel
     */
    PlayerMouseAdapter(CameraPanel player) {
        this.player = player;
    } //PlayerMouseAdapter

    /**
     * Forwards mouse presses to the camera panel.
     *
     * @param e MouseEvent
     */
    @Override
    public final void mousePressed(MouseEvent e) {
        this.player.handlePress(e);
    } //mousePressed

    /**
     * Forwards mouse clicks to the camera panel.
     *
     * @param e MouseEvent
     */
    @Override
    public final void mouseClicked(MouseEvent e) {
        this.player.handleClick(e);
    } //mouseClicked

    /**
     * Removes the border on mouse exit.
     *
     * @param e MouseEvent
     */
    @Override
    public final void mouseExited(MouseEvent e) {
        if (!MainApp.getInstance().isSbsMode() && this.player.imageView.getImage() != null) {
            // dont delete border if playing in SBS mode
            this.player.setBorder(null);
        }
    } // mouseExited
} //PlayerMouseAdapter
