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
    private CameraPanel player;

    /**
     * @param player owner camera panel
     */
    ResetSourceTask(CameraPanel player) {
        this.player = player;
    } //ResetSourceTask

    /**
     * Select the first item in the camera source combobox
     * and clear the combobox.
     */
    @Override
    public final void run() {
        // select the first item in the source list
        this.player.sourceCombo.setSelectedIndex(0);
        // reset the current frame index
        this.player.setFrameIndex(0);

        // clear the source combo
        this.player.sourceCombo.removeAllItems();
        this.player.sourceCombo.addItem("");
        this.player.sourceCombo.setEnabled(false);
    } //run
} //ResetSourceTask
