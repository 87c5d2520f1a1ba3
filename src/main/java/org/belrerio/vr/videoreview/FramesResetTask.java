package org.belrerio.vr.videoreview;

/**
 * Runnable implementation class to execute on
 * Swing EDT for rebuilding the timeline of a camera
 * panel after new frames were set and showing the current frame.
 */
final class FramesResetTask implements Runnable {

    /**
     * The owner camera panel.
     */
    private CameraReviewPanel player;

    /**
     * @param player owner camera panel
     */
    FramesResetTask(CameraReviewPanel player) {
        this.player = player;
    } //FramesResetTask

    /**
     * Rebuilds the slider labels and shows the current frame.
     */
    @Override
    public final void run() {
        this.player.rebuildTimeline();
        this.player.showCurrentFrame(true);
    } //run
} //FramesResetTask
