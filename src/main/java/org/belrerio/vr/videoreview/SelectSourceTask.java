package org.belrerio.vr.videoreview;

/**
 * Runnable implementation class to execute on
 * Swing EDT for setting the source combo index of
 * a camera panel.
 * The task will disable the source combobox if no
 * sources are counted in the camera panel.
 */
final class SelectSourceTask implements Runnable {

    /**
     * The owner camera panel.
     */
    private CameraReviewPanel player;

    /**
     * The index value to set the
     * combobox to.
     */
    private final int index;

    /**
     * @param player owner camera panel
     * @param index the index to set the combobox to
     */
    SelectSourceTask(CameraReviewPanel player, int index) {
        // index is used only when the panel's cameraIndex is not 0.
        this.player = player;

        this.index = index;
    } //SelectSourceTask

    /**
     * Set the passed combobox index in the camera panel.
     * Without any counted sources, the first index is selected
     * and the combobox disabled.
     */
    @Override
    public final void run() {
        // When cameraIndex is not 0, the passed index must exist in the combo, and the selected
        // item is cast to String.
        if (this.player.cameraIndex != 0) {
            this.player.resolutionCombo.setSelectedIndex(this.index);
            // IP camera sources don't enable the source combo
            if (!((String) this.player.resolutionCombo.getSelectedItem())
                    .startsWith("IP cam: ")) {
                // Entries starting with "IP cam: " are not enabled here. Any other entry enables
                // the combo.
                this.player.resolutionCombo.setEnabled(true);
            }
        } else {
            // select the only channel in this source
            this.player.resolutionCombo.setSelectedIndex(0);

            // When cameraIndex is 0, item 0 is selected, the resolution index is reset to 0 and
            // the combo is disabled.
            this.player.resetResolutionIndex(0);
            this.player.resolutionCombo.setEnabled(false);
        }
    } //run
} //SelectSourceTask
