/*
 * Evicts cached frames that lie outside a window around the current index and flushes their
 * images, then clears the low-memory flag.
 */
package org.belrerio.vr.videoreview;

import java.awt.image.BufferedImage;
import java.util.concurrent.ConcurrentHashMap;

final class FrameCacheCleaner implements Runnable {
    private VideoViewerWindow player;
    private final int windowSize;

    FrameCacheCleaner(VideoViewerWindow player, int windowSize) {
        this.player = player;
        this.windowSize = windowSize;
    }

    @Override
    public final void run() {
        if (player.imageCache != null) {
            // Because this is a ConcurrentHashMap key view, entries can be removed inside the loop
            // without a ConcurrentModificationException.
            for (Integer key : (ConcurrentHashMap.KeySetView<Integer, ?>) player.imageCache.keySet()) {
                // With currentIndex 50 and windowSize 20, keys below 40 or above 62 are removed.
                // The upper bound extends two frames further, matching the preloader's start at
                // currentIndex + 2.
                int i = key;
                BufferedImage b;
                // drop frames outside the cache window around the current index
                if (player.imageCache != null
                        && (i < player.currentIndex - windowSize / 2 || i > player.currentIndex + 2 + windowSize / 2)
                        && (b = (BufferedImage) player.imageCache.remove(Integer.valueOf(i))) != null) {
                    b.flush();
                }
            }
        }
        // The flag is cleared even when the cache is null or nothing was removed.
        player.memoryLow = false;
    }
}
