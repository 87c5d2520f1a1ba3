package org.belrerio.vr.videoreview;

import javax.imageio.ImageReader;

import org.belrerio.vr.util.FileUtils2;

/**
 * Runnable implementation class to execute on
 * Swing EDT for filling the info labels
 * in a camera panel.
 */
final class ReadImageSizeTask implements Runnable {

    /**
     * The owner camera panel.
     */
    private CameraReviewPanel player;

    /**
     * Reader for getting image dimensions
     * of the jpeg frames.
     */
    private final ImageReader reader;

    /**
     * @param player owner camera panel
     * @param reader reader for getting image dimensions
     */
    ReadImageSizeTask(CameraReviewPanel player, ImageReader reader) {
        // The player supplies the info panel and, through its browser window, the stats file.
        this.player = player;

        // The reader is expected to already have its input set, because image 0 is queried.
        this.reader = reader;
    } //ReadImageSizeTask

    /**
     * Updates the resolution and fps labels of the info panel
     * in a camera panel.
     */
    @Override
    public final void run() {
        // If the reader throws, both values stay 0 and the label reads "0x0".
        int width = 0;
        int height = 0;

        try {
            width = this.reader.getWidth(0);
            height = this.reader.getHeight(0);
        } catch (Exception ex) {
            // do nothing
        }

        // Label 1 gets the resolution of image 0, for example "1920x1080".
        this.player.infoPanel.getLabel(1).setText(
                width + "x" + height);
        // retrieve the original frame rate from the metadata file
        this.player.infoPanel.getLabel(2).setText(
                FileUtils2.readJsonString(this.player.browserWindow.getStatsFile(),
                "fps") + " fps");
    } //run
} //ReadImageSizeTask
