package org.belrerio.vr.videoreview;

/**
 * Runnable implementation class to execute on
 * Swing EDT for re-setting the focus to a camera
 * panel. Necessary for keyboard input.
 */
final class FocusPanelTask implements Runnable {

    /**
     * The owner camera panel.
     */
    private CameraReviewPanel player;

    /**
     * @param player owner camera panel
     */
    FocusPanelTask(CameraReviewPanel player) {
        // The image holder of this panel receives the focus request.
        this.player = player;
    } //FocusPanelTask

    /**
     * Resets the Swing focus to this panel, which is
     * necessary for direct keyboard input.
     */
    @Override
    public final void run() {
        // requestFocusInWindow only moves focus inside a window that already has focus. It does
        // not bring the window to the front.
        this.player.getImageHolder().requestFocusInWindow();
    } //run
} //FocusPanelTask
