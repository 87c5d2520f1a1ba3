/*
 * Image-reading progress listener for the viewer that acts on two of its nine callbacks and leaves
 * the rest empty. When a read starts, it passes the reader to VideoViewerWindow.checkReader. When
 * an image completes, it queues a ResolutionLabelUpdater on the event thread.
 */
package org.belrerio.vr.videoreview;

import java.awt.EventQueue;

import javax.imageio.ImageReader;
import javax.imageio.event.IIOReadProgressListener;

final class ImageLoadProgressListener implements IIOReadProgressListener {
    private VideoViewerWindow player;

    ImageLoadProgressListener(VideoViewerWindow player) {
        this.player = player;
    }

    @Override
    public final void imageComplete(ImageReader imageReader) {
        // ImageIO calls listeners on the thread doing the read, so the label update is posted with
        // invokeLater rather than done here.
        EventQueue.invokeLater(new ResolutionLabelUpdater(player, imageReader));
    }

    @Override
    public final void imageProgress(ImageReader source, float percentageDone) {
    }

    @Override
    public final void imageStarted(ImageReader source, int imageIndex) {
        VideoViewerWindow.checkReader(source);
    }

    @Override
    public final void readAborted(ImageReader source) {
    }

    @Override
    public final void sequenceComplete(ImageReader source) {
    }

    @Override
    public final void sequenceStarted(ImageReader source, int minIndex) {
    }

    @Override
    public final void thumbnailComplete(ImageReader source) {
    }

    @Override
    public final void thumbnailProgress(ImageReader source, float percentageDone) {
    }

    @Override
    public final void thumbnailStarted(ImageReader source, int imageIndex, int thumbnailIndex) {
    }
}
