package org.belrerio.vr.videoreview;

/**
 * Runnable implementation class to execute on
 * Swing EDT for refreshing the video channels
 * of a camera panel.
 */
final class RefreshChannelsTask implements Runnable {

    /**
     * The owner camera panel.
     */
    private CameraReviewPanel player;

    /**
     * @param player owner camera panel
     */
    RefreshChannelsTask(CameraReviewPanel player) {
        // The task only forwards to the panel, so that refreshChannels runs on the EDT.
        this.player = player;
    } //RefreshChannelsTask

    /**
     * Refreshes the video channels of a camera panel.
     */
    @Override
    public final void run() {
        this.player.refreshChannels();
    } //run
} //RefreshChannelsTask
