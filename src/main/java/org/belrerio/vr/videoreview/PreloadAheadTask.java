package org.belrerio.vr.videoreview;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Runnable implementation class to execute on
 * the gc worker thread for buffering a window
 * of frames around the current frame index.
 * This implementation loads ahead of the playhead.
 */
final class PreloadAheadTask implements Runnable {

    /**
     * The owner camera panel.
     */
    private CameraReviewPanel player;

    /**
     * Window size in number of frames around the current index.
     */
    private final int windowSize;

    /**
     * Start time of the pre-loading run.
     */
    private long startTime;

    /**
     * Indicates if debugging messages should be printed.
     */
    private boolean debug;

    /**
     * @param player owner camera panel
     * @param windowSize window size in number of frames around the current index
     */
    PreloadAheadTask(CameraReviewPanel player, int windowSize) {
        this.player = player;

        this.windowSize = windowSize;

        this.startTime = 0;
        this.debug = this.player.debug;
    } //PreloadAheadTask

    /**
     * Buffers the frames ahead of the playhead which
     * are not yet in the frame cache.
     */
    @Override
    public final void run() {
        // loadCount counts running preload tasks of this panel; the first one starts the shared
        // buffering timer.
        if (this.debug && this.player.loadCount == 0) {
            this.player.bufferStart = System.currentTimeMillis();
        }

        this.player.loadCount++;

        this.player.bufferingAhead = true;
        this.startTime = System.currentTimeMillis();

        // fill frame buffer starting two frames after the current index
        // and going forward
        for (int i = this.player.frameIndex + 2; i < this.player.frameIndex + 2 + this.windowSize / 2; i++) {
            // Loads at most windowSize/2 frames, starting two past the playhead and stopping at
            // the last frame; e.g. frameIndex 10, windowSize 20 covers 12 to 21.
            if (i < this.player.frames.size() && i > (this.player.frameIndex - this.windowSize / 2)
                    && this.player.frameCache.get(i) == null) {
                // frame is not yet in the buffer
                File nextImageFile = new File(this.player.getDirectory().getAbsolutePath()
                        + "/" + i
                        + ".jpg");
                try {
                    // Evicts frames outside the window first, so the capacity check below can find
                    // room.
                    CameraReviewPanel.evictFrames(this.player, this.player.frameIndex, this.windowSize);

                    // put in buffer, if there is free capacity
                    BufferedImage frame;
                    // A full cache skips this frame instead of growing past windowSize.
                    if (this.player.frameCache.size() < this.windowSize) {
                        frame = ImageIO.read(nextImageFile);
                        if (frame != null) {
                            this.player.frameCache.put(i, frame);
                        }
                    }
                } catch (IOException ex) {
                    // skip frames which cannot be read
                } catch (OutOfMemoryError oome) {
                    oome.printStackTrace();

                    // On out of memory, flags memoryLow, starts eviction and ends this run.
                    this.player.memoryLow = true;
                    this.player.startEviction(this.windowSize);

                    break;
                } // try - catch
            } // if

            // continue at the playhead, if it has moved ahead of the current position
            while ((this.player.frameIndex + 1) > i) {
                // If the playhead passed i, jump to one past it; the loop's i++ then resumes at
                // frameIndex + 2.
                i = this.player.frameIndex + 1;
            } // while
        } // for

        this.player.bufferingAhead = false;
        this.player.loadCount--;

        // The last task to finish prints the timing for all overlapping runs.
        if (this.debug && this.player.loadCount == 0) {
            System.out.println("Buffering time: " + (System.currentTimeMillis() - this.player.bufferStart));
            System.out.println("Loaded from disk: " + this.player.imageLoads);
        }
    } // run
} //PreloadAheadTask
