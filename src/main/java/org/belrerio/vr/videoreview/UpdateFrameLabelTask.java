package org.belrerio.vr.videoreview;

import java.util.HashMap;

/**
 * Runnable implementation class to execute on
 * Swing EDT for updating the frame number label
 * in a camera panel.
 */
final class UpdateFrameLabelTask implements Runnable {

    /**
     * The owner camera panel.
     */
    private CameraReviewPanel player;

    /**
     * @param player owner camera panel
     */
    UpdateFrameLabelTask(CameraReviewPanel player) {
        this.player = player;
    } //UpdateFrameLabelTask

    /**
     * Independent of which type of playback is used, the current
     * frame number will be refreshed.
     */
    @Override
    public final void run() {
        // In-memory review counts frames from the cache. File review counts them from the frames
        // list.
        if (this.player.inMemoryReview) {
            // With noFrames set, only label 0 is cleared and returns early.
            if (this.player.noFrames) {
                this.player.infoPanel.getLabel(0).setText("");
                return;
            }
            // The frame number is 1-based. For example, frameIndex 0 with 250 cached frames shows
            // "1/250".
            this.player.infoPanel.getLabel(0).setText((this.player.frameIndex + 1)
                        + "/" + this.player.frameCache.size());
        } else {
            // set the number of the current frame based on the file names index number
            this.player.infoPanel.getLabel(0).setText((this.player.frameIndex + 1)
                    + "/" + this.player.frames.size());

            // refresh the frame time
            if (this.player.metadataMap.get((this.player.frameIndex + 1)
                    + ".jpg") != null
                    && ((HashMap) this.player.metadataMap.get((this.player.frameIndex + 1)
                    + ".jpg")).get("File") != null
                    && ((HashMap) ((HashMap) this.player.metadataMap.get((this.player.frameIndex + 1)
                    + ".jpg")).get("File"))
                    .containsKey("File Modified Date")) {
                // load modification time of the current frame from metadata
                this.player.infoPanel.getLabel(5).setText(
                        (String) ((HashMap) ((HashMap) this.player.metadataMap.get((this.player.frameIndex + 1)
                                + ".jpg"))
                                .get("File"))
                                .get("File Modified Date"));
            }
        }
    } //run
} //UpdateFrameLabelTask
