package org.belrerio.vr.videoreview;

/**
 * Runnable implementation class to execute on
 * Swing EDT for refreshing the frame number label
 * and the slider position of a camera panel.
 */
final class LabelRefreshTask implements Runnable {

    /**
     * The owner camera panel.
     */
    private CameraReviewPanel player;

    /**
     * @param player owner camera panel
     */
    LabelRefreshTask(CameraReviewPanel player) {
        this.player = player;
    } //LabelRefreshTask

    /**
     * Shows the number of the current frame and moves the slider
     * to it without moving the synced panels.
     */
    @Override
    public final void run() {
        this.player.infoPanel.getLabel(0).setText((this.player.frameIndex + 1)
                + "/" + this.player.frames.size());
        this.player.sliderUpdating = true;
        this.player.frameSlider.setValue(this.player.frameIndex);
        this.player.sliderUpdating = false;
    } //run
} //LabelRefreshTask
