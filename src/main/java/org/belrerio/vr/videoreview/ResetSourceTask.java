package org.belrerio.vr.videoreview;

/**
 * Runnable implementation class to execute on
 * Swing EDT for resetting the source combobox in a
 * camera panel.
 */
final class ResetSourceTask implements Runnable {

    /**
     * The owner camera panel.
     */
    private CameraReviewPanel player;

    /**
     * @param player owner camera panel
     */
    ResetSourceTask(CameraReviewPanel player) {
        // The player owns the resolution combo and frameIndex.
        this.player = player;
    } //ResetSourceTask

    /**
     * Select the first item in the camera source combobox
     * and clear the combobox.
     */
    @Override
    public final void run() {
        // updatingResolutions stays true for the whole reset and goes false only at the end.
        this.player.updatingResolutions = true;
        // select the first item in the source list
        this.player.resolutionCombo.setSelectedIndex(0);
        // reset the current frame index
        this.player.frameIndex = 0;

        // clear the source combo
        this.player.resolutionCombo.removeAllItems();
        // setSelectedIndex(0) needs at least one item, so the combo is refilled with a single
        // empty placeholder before it is disabled.
        this.player.resolutionCombo.addItem("");
        this.player.resolutionCombo.setEnabled(false);
        this.player.updatingResolutions = false;
    } //run
} //ResetSourceTask
