package org.belrerio.vr.videoreview;

import javax.imageio.ImageReader;

import org.belrerio.vr.app.startup.MainApp;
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
    private CameraPanel player;

    /**
     * Reader for getting image dimensions
     * of the jpeg frames.
     */
    private final ImageReader reader;

    /**
     * @param player owner camera panel
     * @param reader reader for getting image dimensions
     */
    ReadImageSizeTask(CameraPanel player, ImageReader reader) {
        this.player = player;

        this.reader = reader;
    } //ReadImageSizeTask

    /**
     * Updates the resolution and fps labels of the info panel
     * in a camera panel.
     */
    @Override
    public final void run() {
        int width = 0;
        int height = 0;

        try {
            width = this.reader.getWidth(0);
            height = this.reader.getHeight(0);
        } catch (Exception ex) {
            // do nothing
        }

        // don't show the image info in the special display modes
        if (!MainApp.getInstance().isViveMode() && !MainApp.getInstance().isStereoMode()
                && !MainApp.getInstance().isSbsMode() && !MainApp.getInstance().isHeadsetMode()) {
            this.player.infoPanel.getLabel(1).setText(
                    width + "x" + height);
            // retrieve the original frame rate from the metadata file
            this.player.infoPanel.getLabel(2).setText(
                    FileUtils2.readJsonString(this.player.videoSource.getFile(),
                    "fps") + " fps");
        }
    } //run
} //ReadImageSizeTask
