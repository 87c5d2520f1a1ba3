package org.belrerio.vr.videoreview;

/**
 * Runnable implementation class to execute on
 * Swing EDT for showing a connecting message in
 * the info label of a camera panel.
 */
final class ConnectingStatusTaskAlt implements Runnable {

    /**
     * The owner camera panel.
     */
    private CameraReviewPanel player;

    /**
     * @param player owner camera panel
     */
    ConnectingStatusTaskAlt(CameraReviewPanel player) {
        this.player = player;
    } //ConnectingStatusTaskAlt

    /**
     * Updates the label in a camera panel with a "Connecting ..." tag.
     */
    @Override
    public final void run() {
        this.player.infoPanel.getLabel(5).setText("Connecting ...");
    } //run
} //ConnectingStatusTaskAlt
