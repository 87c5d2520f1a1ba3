/*
 * Reads frames at and behind the current index from numbered JPEG files into the viewer's image
 * cache and keeps preloadingPrevious set while it runs. Before each read it trims the cache, and
 * it reads only while fewer than windowSize frames are cached. An OutOfMemoryError sets memoryLow,
 * starts the cache cleaner and ends the run early.
 */
package org.belrerio.vr.videoreview;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

final class PreviousFramePreloader implements Runnable {
    private VideoViewerWindow player;
    private final int windowSize;

    PreviousFramePreloader(VideoViewerWindow player, int windowSize) {
        this.player = player;
        this.windowSize = windowSize;
    }

    @Override
    public final void run() {
        player.preloadingPrevious = true;
        // With currentIndex 30 and windowSize 20, it walks from 30 down to 21, reading
        // currentIndex afresh on every test.
        for (int i = player.currentIndex; i > player.currentIndex - windowSize / 2; i--) {
            // Index 0 is never loaded here because i must be above zero; frames already cached are
            // skipped.
            if (i > 0 && i < player.currentIndex + windowSize / 2 && player.imageCache.get(Integer.valueOf(i)) == null) {
                File file = new File(player.getFolder().getAbsolutePath() + "/" + i + ".jpg");
                try {
                    player.trimCache(player.currentIndex, windowSize);
                    if (player.imageCache.size() < windowSize) {
                        BufferedImage b = ImageIO.read(file);
                        if (b != null) {
                            player.imageCache.put(Integer.valueOf(i), b);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError oem) {
                    oem.printStackTrace();
                    player.memoryLow = true;
                    player.startCacheCleaner(windowSize);
                    return;
                }
            }
            // If the viewer has moved back behind i, the walk jumps to currentIndex + 1, and i--
            // then resumes at currentIndex.
            if (player.currentIndex + 1 < i) {
                i = player.currentIndex + 1;
            }
        }
        player.preloadingPrevious = false;
    }
}
