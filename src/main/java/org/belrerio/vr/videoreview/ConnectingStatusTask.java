package org.belrerio.vr.videoreview;

/**
 * Runnable implementation class to execute on
 * Swing EDT for showing a connecting message in
 * the info label of a camera panel.
 */
final class ConnectingStatusTask implements Runnable {

    /**
     * The owner camera panel.
     */
    private CameraReviewPanel player;

    /**
     * @param player owner camera panel
     */
    ConnectingStatusTask(CameraReviewPanel player) {
        // The panel's label 5 receives the status text.
        this.player = player;
    } //ConnectingStatusTask

    /**
     * Updates the label in a camera panel with a "Connecting ..." tag.
     */
    @Override
    public final void run() {
        // Label 5 also holds the frame time, which ClearInfoTask and UpdateFrameLabelTask write.
        // This text stays until one of them overwrites it.
        this.player.infoPanel.getLabel(5).setText("Connecting ...");
    } //run
} //ConnectingStatusTask
