package org.belrerio.vr.videoreview;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JComponent;

import media.ffmpeg.process.FfmpegProcess;

import org.belrerio.vr.model.settings.AppSettings;
import org.belrerio.vr.videoreview.probe.VideoUtils;
import org.belrerio.vr.videoreview.settings.Settings;

/**
 * Shows the live picture of a camera panel. While recording (with a grab
 * task) it shows the newest complete frame file, held back by the view delay
 * of the camera; in preview (without one) it runs ffmpeg and shows the JPEG
 * frames ffmpeg writes to its output.
 */
final class VideoPlayerTask implements Runnable {

    /** The camera panel showing the picture. */
    final CameraReviewPanel viewer;

    /** The component whose border shows the connection state. */
    final JComponent owner;

    /** The ffmpeg task recording the camera, null in preview. */
    final FfmpegProcessTask grabTask;

    /** Set while a camera that could not be opened is tried again. */
    volatile boolean restart;

    /** Set when the recording ffmpeg is started again; the view then connects anew. */
    volatile boolean restartRequested;

    /** True until the first frame after (re)connecting was shown. */
    volatile boolean firstFrame = true;

    /**
     * Set only by cancel() and never cleared: start() then does nothing and both loops end.
     */
    private volatile boolean stopped;

    /** The images shown since the preview ffmpeg was started, kept when reading fails. */
    private int frames;

    /** The preview ffmpeg process. */
    private volatile FfmpegProcess ffmpeg;

    /**
     * The thread running this task; start() creates a new one only when none is alive.
     */
    private Thread thread;

    /**
     * @param viewer The camera panel showing the picture.
     * @param owner The component whose border shows the connection state.
     * @param grabTask The ffmpeg task recording the camera, or null for a preview.
     */
    VideoPlayerTask(CameraReviewPanel viewer, JComponent owner, FfmpegProcessTask grabTask) {
        this.viewer = viewer;
        this.owner = owner;
        this.grabTask = grabTask;
    }

    /**
     * Runs the player in a new thread unless it is running.
     */
    void start() {
        if (!stopped && (thread == null || !thread.isAlive())) {
            thread = new Thread(this, "Player " + viewer.camNumber);
            thread.start();
        }
    }

    /**
     * Stops the player and its preview ffmpeg.
     *
     * @return The ffmpeg task recording the camera, null in preview.
     */
    FfmpegProcessTask cancel() {
        stopped = true;
        restart = false;
        // Reads the volatile field once, so the null check and the kill act on the same process.
        FfmpegProcess process = ffmpeg;
        if (process != null) {
            process.killed = true;
        }
        return grabTask;
    }

    @Override
    public void run() {
        thread = Thread.currentThread();
        EventQueue.invokeLater(new ConnectingStatusTask(viewer));
        try {
            if (grabTask != null) {
                showRecording();
            } else {
                showPreview();
            }
        } catch (InterruptedException e) {
            // stopped
        } finally {
            // Runs on every exit, also after an unexpected exception: clears status and notice and
            // removes this task from the panel.
            EventQueue.invokeLater(new StatusClearer(this));
            EventQueue.invokeLater(new NoticeClearer(this));
            viewer.playerTasks.remove(this);
        }
    }

    /**
     * Every frame period shows the newest frame file that is complete and
     * older than the view delay, and every second the shown frame rate.
     */
    private void showRecording() throws InterruptedException {
        int fps = VideoUtils.getFps();
        // View delay in frames, truncated; e.g. 1.5 s at 25 fps gives 37.
        int delay = (int) (delaySeconds() * fps);
        File dir = viewer.getDirectory();
        int newest = 0;
        int shown = 0;
        int ticks = 0;
        int lost = 0;
        long second = System.currentTimeMillis();
        long lastNewFile = second;
        boolean lostNotified = false;
        viewer.recordingFailed = false;
        while (!stopped) {
            long now = System.currentTimeMillis();
            // A restart resets the lost timer, so the new start gets its full 5 s before a notice.
            if (restartRequested) {
                restartRequested = false;
                firstFrame = true;
                lastNewFile = now;
                lostNotified = false;
            }
            int before = newest;
            // Advances while the next consecutive file exists, continuing from the newest found so
            // far.
            while (new File(dir, (newest + 1) + ".jpg").exists()) {
                newest++;
            }
            if (newest > before) {
                lastNewFile = now;
                lostNotified = false;
            }
            // the newest file may still be written
            int number = newest - 1 - delay;
            ticks++;
            // The shown number only moves forward; a tick with nothing newer counts as lost.
            if (number > shown) {
                try {
                    BufferedImage image = ImageIO.read(new File(dir, number + ".jpg"));
                    if (image != null) {
                        // frameIndex is zero-based while frame files start at 1.
                        viewer.frameIndex = number - 1;
                        show(image, number);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Marked shown even when reading failed, so that file is not tried again.
                shown = number;
            } else {
                lost++;
                // One notice per outage, after 5 s without a new file and unless recording already
                // failed; firstFrame makes the next frame refit.
                if (!lostNotified && now - lastNewFile > 5000 && !viewer.recordingFailed) {
                    lostNotified = true;
                    firstFrame = true;
                    EventQueue.invokeLater(new ConnectionLostNotifier(this));
                }
            }
            // Once per second posts the tick and lost counts, then resets them.
            if (now - second >= 1000) {
                EventQueue.invokeLater(new ViewFpsUpdater(this, ticks, lost));
                ticks = 0;
                lost = 0;
                second = now;
            }
            // One tick per frame period, e.g. 40 ms at 25 fps.
            Thread.sleep(1000 / fps);
        }
    }

    /**
     * Runs the preview ffmpeg and shows its frames; starts it again when the
     * camera could not be opened or the connection was lost.
     */
    private void showPreview() throws InterruptedException {
        while (!stopped) {
            FfmpegProcess process = new FfmpegProcess(VideoUtils.getFfmpegDir() + "/bin/ffmpeg" + VideoUtils.getExeSuffix());
            frames = 0;
            try {
                process.start(previewArguments());
                ffmpeg = process;
                // A cancel that read ffmpeg before it was set missed this process; this check
                // kills it instead.
                if (stopped) {
                    process.killed = true;
                }
                frames = readFrames(process.output);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Kills and waits on every path, also after a read error, before choosing the notice.
            process.killed = true;
            process.waitFor();
            if (stopped) {
                break;
            }
            // No image at all means the camera could not be opened; otherwise the connection was
            // lost. Either way it retries after 1 s.
            if (frames == 0) {
                EventQueue.invokeLater(new CameraOpenFailedNotifier(this));
            } else {
                EventQueue.invokeLater(new ConnectionLostNotifier(this));
            }
            firstFrame = true;
            Thread.sleep(1000);
        }
    }

    /**
     * @return The ffmpeg arguments of the preview: the camera as a stream of JPEG images on the output.
     */
    private List<String> previewArguments() {
        List<String> args = new ArrayList<String>();
        // An IP camera is opened by its source name; a local camera through dshow with size, frame
        // rate and device number.
        if (viewer.isIpCamSelected()) {
            args.add("-i");
            args.add(viewer.sourceName);
        } else {
            args.add("-f");
            args.add("dshow");
            args.add("-video_size");
            args.add(viewer.resolution);
            args.add("-framerate");
            args.add(String.valueOf(VideoUtils.getFps()));
            args.add("-video_device_number");
            args.add(viewer.sourceNumber);
            args.add("-i");
            args.add("video=" + viewer.sourceName);
        }
        // No audio; MJPEG frames at -q:v 5 written to standard output.
        args.add("-an");
        args.add("-f");
        args.add("image2pipe");
        args.add("-vcodec");
        args.add("mjpeg");
        args.add("-q:v");
        args.add("5");
        args.add("-");
        return args;
    }

    /**
     * Splits the stream into JPEG images (FFD8 ... FFD9) and shows them;
     * every second the number shown is posted.
     *
     * @param input The output of ffmpeg.
     * @return The number of images shown.
     */
    private int readFrames(InputStream input) throws IOException {
        InputStream in = new BufferedInputStream(input);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        boolean inImage = false;
        int perSecond = 0;
        long second = System.currentTimeMillis();
        int previous = -1;
        int b;
        while (!stopped && (b = in.read()) != -1) {
            if (!inImage) {
                // Bytes outside an image are dropped until FF D8 starts one.
                if (previous == 0xFF && b == 0xD8) {
                    inImage = true;
                    jpeg.reset();
                    jpeg.write(0xFF);
                    jpeg.write(0xD8);
                }
            } else {
                jpeg.write(b);
                // FF D9 ends the image; it is decoded and shown only if ImageIO can read it.
                if (previous == 0xFF && b == 0xD9) {
                    inImage = false;
                    // Clears the previous byte so the marker search starts fresh.
                    b = -1;
                    BufferedImage image = ImageIO.read(new ByteArrayInputStream(jpeg.toByteArray()));
                    if (image != null) {
                        frames++;
                        perSecond++;
                        show(image, frames);
                    }
                }
            }
            previous = b;
            long now = System.currentTimeMillis();
            // Checked only when a byte arrives, so a stalled stream posts no rate.
            if (now - second >= 1000) {
                EventQueue.invokeLater(new FpsLabelUpdater(this, perSecond));
                perSecond = 0;
                second = now;
            }
        }
        return frames;
    }

    /**
     * Shows a frame, fitted to the view after (re)connecting, and keeps it
     * in memory with in_memory_review.
     *
     * @param image The frame.
     * @param number The number of the frame, from 1.
     */
    private void show(BufferedImage image, int number) {
        FrameImageHolder holder = viewer.imageHolder;
        holder.setImage(image);
        if (firstFrame) {
            // Fits the whole image into the view keeping its aspect; e.g. view 800x600, image
            // 1920x1080 gives min(0.417, 0.556) = 0.417.
            Dimension view = holder.computeDisplaySize();
            double scale = Math.min(view.getWidth() / image.getWidth(), view.getHeight() / image.getHeight());
            holder.setScale(scale, scale);
        }
        boolean inMemory = Settings.getInstance().getBoolean("in_memory_review");
        if (inMemory) {
            // Keyed by frame number, from 1.
            viewer.frameCache.put(number, image);
        }
        if (firstFrame) {
            // While recording without in_memory_review firstFrame stays set, so every frame refits
            // and posts the clearer.
            if (grabTask == null || inMemory) {
                restart = false;
                firstFrame = false;
                EventQueue.invokeLater(new ConnectingStatusUpdater(this));
            } else {
                EventQueue.invokeLater(new ConnectingStatusClearer(this));
            }
        }
    }

    /**
     * @return The view delay of this camera in seconds (delayrecview1-4), 0 when not set.
     */
    private double delaySeconds() {
        // An unknown camera number or a missing or non-numeric value gives 0.
        String delay = null;
        switch (viewer.camNumber) {
            case 1:
                delay = AppSettings.getDelayRecView1();
                break;
            case 2:
                delay = AppSettings.getDelayRecView2();
                break;
            case 3:
                delay = AppSettings.getDelayRecView3();
                break;
            case 4:
                delay = AppSettings.getDelayRecView4();
                break;
        }
        try {
            return Double.parseDouble(delay.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
