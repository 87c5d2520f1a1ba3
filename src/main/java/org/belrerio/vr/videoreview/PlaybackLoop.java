package org.belrerio.vr.videoreview;

import java.awt.EventQueue;
import java.io.File;

import org.belrerio.vr.app.startup.MainApp;
import org.belrerio.vr.util.FileUtils2;

/**
 * Thread that steps through the viewer's images at the configured frame rate, forward
 * for a positive rate and backward otherwise, skipping frames when it falls behind.
 *
 */
final class PlaybackLoop implements Runnable {

	private volatile boolean stopRequested;
	/**
	 * When set, the loop restarts its timing with the current fps instead of rereading it from the
	 * stats file.
	 */
	volatile boolean seekRequested;
	int fps;
	/**
	 * The thread containing the loop
	 */
	private Thread worker;
	/**
	 * The VideoViewerWindow owning this playback loop
	 */
	final VideoViewerWindow owner;
	
	PlaybackLoop(VideoViewerWindow window) {
		owner = window;
		stopRequested = false;
		seekRequested = false;
	}
	
	/**
	 * Starts the playback thread for this loop.
	 */
	final void startThread() {
		worker = new Thread(this, "Player");
		worker.start();
	}

	@Override
	public final void run() {
		owner.imagePanel.paintTime = 0L;
		owner.imagePanel.paintCount = 0;
		int frameCount = 0;
		File stats = MainApp.getInstance().getBrowserWindow().getStatsFile();
		if (!seekRequested) {
			// The stored rate is rounded, e.g. 29.97 becomes 30. Its sign picks the direction.
			fps = Math.round(Float.valueOf(FileUtils2.readJsonString(stats, "fps")));
		}
		long start = System.currentTimeMillis();
		long prev = start;
		double period = 0;
		// The gap is always positive, e.g. 25 or -25 fps gives 40 ms.
		double gap = frameIntervalMs(fps);
		while (owner.currentIndex <= owner.imagePaths.size() &&
				owner.currentIndex >= 0 && !stopRequested) {
			if (seekRequested) {
				frameCount = 0;
				start = System.currentTimeMillis();
				prev = start;
				period = 0;
				gap = frameIntervalMs(fps);
				seekRequested = false;
				EventQueue.invokeLater(new Runnable() {
					@Override
					public final void run() {
						owner.statusBar.getLabel(2).setText(String.valueOf(fps) + " fps");
					}
				});
			}
			frameCount++;
			long last = prev;
			prev = System.currentTimeMillis();
			period += prev - last;
			// This is when frame frameCount is due: at 40 ms gap, the third frame is due at start
			// + 120.
			long reference = start + (long)(frameCount * gap);
			long delay = reference - prev > 0 ? reference - prev : 0;
			// Once behind schedule, the index is stepped without drawing until a frame is due
			// again. This keeps the index within 0..size.
			if (delay == 0 && fps > 0 && owner.currentIndex < owner.imagePaths.size()) {
				owner.currentIndex++;
				continue;
			} else if (delay == 0 && fps <= 0 && owner.currentIndex > 0) {
				owner.currentIndex--;
				continue;
			}
			if (fps > 0) {
				owner.next();
			} else {
				owner.previous();
			}
			try {
				// An interrupt from requestStop ends the thread during the wait.
				Thread.sleep(delay);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/**
	 * Stops the loop and interrupts the playback thread.
	 */
	public final void requestStop() {
		// The flag is set before the interrupt, so a loop that is not sleeping still exits at its
		// next check.
		stopRequested = true;
		if (worker != null) {
			worker.interrupt();
		}
	}
	
	public final boolean isStopRequested() {
		return stopRequested;
	}
	
	/**
	 * Returns the time in milliseconds that must elapse between images
	 * to achieve the desired frames per second.
	 * @param fps The desired frames per second; its sign is ignored.
	 * @return The time in milliseconds between frames at the requested frame rate.
	 */
	private static double frameIntervalMs(int fps) {
		double gap = 1000.0 / Math.abs(fps);
		MainApp.getInstance().getLogger().fine("gap: " + gap);
		return gap;
	}
}
