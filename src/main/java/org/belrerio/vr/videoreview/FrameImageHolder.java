package org.belrerio.vr.videoreview;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.event.IIOReadProgressListener;
import javax.imageio.stream.ImageInputStream;
import javax.swing.JPanel;
import javax.swing.JViewport;

import org.belrerio.vr.imageio.ImageReaderRegistry;
import org.belrerio.vr.ui.image.ImageUtils;

/**
 * Panel showing one video frame, scaled by a horizontal and a vertical
 * factor. Frames are read from JPEG files with progressive repaints while
 * the file is decoded; a quadrant of a 2x2 image can be cropped out.
 */
public class FrameImageHolder extends JPanel {

    private static final ImageReaderRegistry readers = new ImageReaderRegistry();

    private volatile BufferedImage image;
    private Dimension imageSize = new Dimension(0, 0);
    private double scaleX = 1.0;
    private double scaleY = 1.0;
    private IIOReadProgressListener listener;
    private int repaintThreshold = 10;
    private float lastRepaint;

    /** Milliseconds spent painting, and the number of paints (playback statistics). */
    public long paintTime;
    public int paintCount;

    public FrameImageHolder() {
        setBackground(Color.black);
        setOpaque(true);
    }

    /**
     * @param listener Listener informed about the progress of every image read.
     */
    public void setListener(IIOReadProgressListener listener) {
        this.listener = listener;
    }

    /**
     * @param percent Repaint every time this many percent of an image were read.
     */
    public void setRepaintThreshold(int percent) {
        this.repaintThreshold = percent;
    }

    /**
     * Read a frame and scale it to fit the visible area.
     *
     * @param file JPEG file.
     * @param crop 0 for the whole image, 1-4 for a quadrant of a 2x2 image.
     * @return The image shown.
     */
    public BufferedImage loadImage(File file, int crop) throws IOException {
        return readImage(file, crop, 0);
    }

    /**
     * Read a frame and show it at the given zoom.
     *
     * @param file JPEG file.
     * @param crop 0 for the whole image, 1-4 for a quadrant of a 2x2 image.
     * @param zoom Scale factor.
     * @return The image shown.
     */
    public BufferedImage loadImage(File file, int crop, double zoom) throws IOException {
        return readImage(file, crop, zoom);
    }

    private BufferedImage readImage(File file, int crop, double zoom) throws IOException {
        String name = file.getName();
        ImageReader reader = readers.getReader(name.substring(name.lastIndexOf('.') + 1).toLowerCase());
        ImageInputStream in = ImageIO.createImageInputStream(file);
        try {
            reader.setInput(in, true, true);
            if (listener != null) {
                reader.addIIOReadProgressListener(listener);
            }
            reader.addIIOReadProgressListener(new ProgressRepaint());
            int width = reader.getWidth(0);
            int height = reader.getHeight(0);
            Rectangle region = cropRegion(width, height, crop);
            ImageReadParam param = reader.getDefaultReadParam();
            param.setSourceRegion(region);
            ImageTypeSpecifier type = (ImageTypeSpecifier) reader.getImageTypes(0).next();
            BufferedImage frame = type.createBufferedImage(region.width, region.height);
            param.setDestination(frame);
            imageSize = new Dimension(region.width, region.height);
            double scale = zoom > 0 ? zoom : ImageUtils.computeFitScale(imageSize, computeDisplaySize());
            setScale(scale, scale);
            // shown while it is decoded, repainted every repaintThreshold percent
            image = frame;
            lastRepaint = 0;
            reader.read(0, param);
            repaint();
            return frame;
        } finally {
            in.close();
        }
    }

    private static Rectangle cropRegion(int width, int height, int crop) {
        switch (crop) {
            case 1:
                return new Rectangle(0, 0, width / 2, height / 2);
            case 2:
                return new Rectangle(width / 2, 0, width / 2, height / 2);
            case 3:
                return new Rectangle(0, height / 2, width / 2, height / 2);
            case 4:
                return new Rectangle(width / 2, height / 2, width / 2, height / 2);
            default:
                return new Rectangle(0, 0, width, height);
        }
    }

    /**
     * Show an image at the current scale.
     *
     * @param img Image, or null for none.
     */
    public void setImage(BufferedImage img) {
        setImage(img, 0);
    }

    /**
     * Show an image, or one quadrant of it, at the current scale.
     *
     * @param img Image, or null for none.
     * @param crop 0 for the whole image, 1-4 for a quadrant of a 2x2 image.
     */
    public void setImage(BufferedImage img, int crop) {
        if (img != null && crop != 0) {
            Rectangle r = cropRegion(img.getWidth(), img.getHeight(), crop);
            img = img.getSubimage(r.x, r.y, r.width, r.height);
        }
        image = img;
        imageSize = img == null ? new Dimension(0, 0) : new Dimension(img.getWidth(), img.getHeight());
        updateSize();
        repaint();
    }

    public BufferedImage getImage() {
        return image;
    }

    public Dimension getImageSize() {
        return imageSize;
    }

    public void setImageSize(Dimension size) {
        imageSize = size;
        updateSize();
    }

    /**
     * @return The size of the visible area the frame is shown in.
     */
    public Dimension computeDisplaySize() {
        if (getParent() instanceof JViewport) {
            return ((JViewport) getParent()).getExtentSize();
        }
        return getSize();
    }

    public void setScale(double scaleX, double scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        updateSize();
    }

    public void setScaleX(double scaleX) {
        setScale(scaleX, scaleY);
    }

    public void setScaleY(double scaleY) {
        setScale(scaleX, scaleY);
    }

    private void updateSize() {
        Dimension size = new Dimension((int) Math.ceil(imageSize.width * scaleX),
                (int) Math.ceil(imageSize.height * scaleY));
        if (!size.equals(getPreferredSize())) {
            setPreferredSize(size);
            revalidate();
        }
    }

    @Override
    protected void paintComponent(Graphics g) {
        long start = System.currentTimeMillis();
        super.paintComponent(g);
        BufferedImage img = image;
        if (img != null) {
            int w = (int) Math.ceil(img.getWidth() * scaleX);
            int h = (int) Math.ceil(img.getHeight() * scaleY);
            Graphics2D g2 = (Graphics2D) g;
            g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g2.drawImage(img, Math.max(0, (getWidth() - w) / 2), Math.max(0, (getHeight() - h) / 2), w, h, null);
        }
        paintTime += System.currentTimeMillis() - start;
        paintCount++;
    }

    /**
     * Repaints the partly decoded frame every repaintThreshold percent.
     */
    private final class ProgressRepaint implements IIOReadProgressListener {

        @Override
        public void imageProgress(ImageReader source, float percentageDone) {
            if (repaintThreshold > 0 && percentageDone - lastRepaint >= repaintThreshold) {
                lastRepaint = percentageDone;
                repaint();
            }
        }

        @Override
        public void imageComplete(ImageReader source) {
        }

        @Override
        public void imageStarted(ImageReader source, int imageIndex) {
        }

        @Override
        public void readAborted(ImageReader source) {
        }

        @Override
        public void sequenceComplete(ImageReader source) {
        }

        @Override
        public void sequenceStarted(ImageReader source, int minIndex) {
        }

        @Override
        public void thumbnailComplete(ImageReader source) {
        }

        @Override
        public void thumbnailProgress(ImageReader source, float percentageDone) {
        }

        @Override
        public void thumbnailStarted(ImageReader source, int imageIndex, int thumbnailIndex) {
        }
    }
}
