package org.belrerio.vr.videoreview;

/**
 * Runnable implementation class to execute on
 * Swing EDT for refreshing the frame number label
 * and the slider of a camera panel after a frame was shown.
 */
final class FrameInfoTask implements Runnable {

    /**
     * The owner camera panel.
     */
    private CameraReviewPanel player;

    /**
     * @param player owner camera panel
     */
    FrameInfoTask(CameraReviewPanel player) {
        this.player = player;
    } //FrameInfoTask

    /**
     * Shows the number of the current frame and repaints the slider.
     */
    @Override
    public final void run() {
        if (!this.player.inMemoryReview && !this.player.frames.isEmpty()) {
            this.player.infoPanel.getLabel(0).setText((this.player.frameIndex + 1)
                    + "/" + this.player.frames.size());
        }
        this.player.frameSlider.repaint();
    } //run
} //FrameInfoTask
