package org.belrerio.vr.videoreview;

import java.awt.image.BufferedImage;

/**
 * Runnable implementation class to execute on
 * the GC eviction worker thread for eviction of frames
 * outside a window of frames around the current index.
 */
final class EvictFramesTask implements Runnable {

    /**
     * The owner camera panel.
     */
    private CameraReviewPanel player;

    /**
     * Window size in number of frames around the current index.
     */
    private final int windowSize;

    /**
     * @param player owner camera panel
     * @param windowSize number of all frames around the current index in the cache, max. size
     */
    EvictFramesTask(CameraReviewPanel player, int windowSize) {
        // The player supplies the frame cache, the current frameIndex and the memoryLow flag.
        this.player = player;

        // The window size is split in half around frameIndex with integer division, so 21 behaves
        // like 20.
        this.windowSize = windowSize;
    } //EvictFramesTask

    /**
     * Clears the frame cache outside an eviction
     * range around the current playhead.
     */
    @Override
    public final void run() {
        if (this.player.frameCache != null) {
            BufferedImage oldFrame;
            for (final Integer k: this.player.frameCache.keySet()) {
                // Frames are kept from frameIndex - w/2 up to frameIndex + 2 + w/2. For example,
                // frameIndex 100 and windowSize 20 keep frames 90 to 112. Frames on both bounds
                // stay in the cache.
                int i = k.intValue();
                // evict all frames beyond the given window size
                if (this.player.frameCache != null
                        && (i < this.player.frameIndex - this.windowSize / 2
                        || i > this.player.frameIndex + 2 + this.windowSize / 2)) {
                    // remove the image from cache and free the memory space
                    oldFrame = this.player.frameCache.remove(k);

                    if (oldFrame != null) {
                        // Flushing releases the image's cached resources as soon as the frame is
                        // evicted.
                        oldFrame.flush();
                    }
                }
            }
        }

        // memoryLow is cleared after every run, even when the cache is null and nothing was
        // evicted.
        this.player.memoryLow = false;
    } //run
} //EvictFramesTask
