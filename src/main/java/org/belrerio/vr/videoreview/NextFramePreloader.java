/*
 * Reads frames ahead of the current index from numbered JPEG files into the viewer's image cache
 * and keeps preloadingNext set while it runs. Before each read it trims the cache, and it reads
 * only while fewer than windowSize frames are cached. On OutOfMemoryError it sets memoryLow,
 * starts the cache cleaner and returns early.
 */
package org.belrerio.vr.videoreview;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

final class NextFramePreloader implements Runnable {
    private VideoViewerWindow player;
    private final int windowSize;

    NextFramePreloader(VideoViewerWindow player, int windowSize) {
        this.player = player;
        this.windowSize = windowSize;
    }

    @Override
    public final void run() {
        player.preloadingNext = true;
        // With currentIndex 10 and windowSize 20, it tries frames 12 to 21. currentIndex is reread
        // on every test, so the range follows the viewer if it moves.
        for (int j = player.currentIndex + 2; j < player.currentIndex + 2 + windowSize / 2; j++) {
            // Skips indexes past the end of the path list and any frame already cached.
            if (j < player.imagePaths.size() && j > player.currentIndex - windowSize / 2 && player.imageCache.get(Integer.valueOf(j)) == null) {
                File file = new File(player.getFolder().getAbsolutePath() + "/" + j + ".jpg");
                try {
                    player.trimCache(player.currentIndex, windowSize);
                    if (player.imageCache.size() < windowSize) {
                        BufferedImage b = ImageIO.read(file);
                        // ImageIO.read returns null when no reader accepts the file, so such a
                        // frame stays uncached.
                        if (b != null) {
                            player.imageCache.put(Integer.valueOf(j), b);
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
            // If the viewer has moved past j, the loop resumes ahead of it: j becomes currentIndex
            // + 1, then j++ gives currentIndex + 2.
            if (player.currentIndex + 1 > j) {
                j = player.currentIndex + 1;
            }
        }
        player.preloadingNext = false;
    }
}
