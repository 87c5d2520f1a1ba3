package org.belrerio.vr.videoreview;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Implements a MouseAdapter for a camera panel which
 * passes clicks and presses on to the default handling.
 */
final class PlayerClickAdapter extends MouseAdapter {

    /**
     * Owner camera panel.
     */
    private CameraReviewPanel player;

    /**
     * @param player owner camera panel
     */
    PlayerClickAdapter(CameraReviewPanel player) {
        // The player reference is stored, but neither handler uses it.
        this.player = player;
    } //PlayerClickAdapter

    /**
     * Passes the click on to the default handling.
     *
     * @param e MouseEvent
     */
    @Override
    public final void mouseClicked(MouseEvent e) {
        // MouseAdapter's methods are empty, so this call has no effect of its own. Both overrides
        // are final and cannot be replaced in a subclass.
        super.mouseClicked(e);
    } //mouseClicked

    /**
     * Passes the press on to the default handling.
     *
     * @param e MouseEvent
     */
    @Override
    public final void mousePressed(MouseEvent e) {
        super.mousePressed(e);
    } //mousePressed
} //PlayerClickAdapter
