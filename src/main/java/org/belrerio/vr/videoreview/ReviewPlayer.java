package org.belrerio.vr.videoreview;

import java.awt.EventQueue;
import java.io.File;

import org.belrerio.vr.util.FileUtils2;

/**
 * A Runnable that plays the frames of a CameraReviewPanel forward or backward at a given fps.
 *
 */
final class ReviewPlayer implements Runnable {

	/** Holds the FPS sent by the calling object. */
	int fps;

	/** A reference to the CameraReviewPanel whose frames this ReviewPlayer is playing. */
	final CameraReviewPanel panel;
	
	/** A flag that indicates whether the player should be stopped. */
	private volatile boolean stopRequested;
	
	/** A flag that indicates whether the player should be restarted (usually after it was stopped!). */
	volatile boolean restartRequested;

	/** The worker thread hosting this player's main loop. */
	private Thread thread;
	
	
	/**
	 * Instantiates a new ReviewPlayer.
	 * 
	 * @param panel A reference to the CameraReviewPanel whose frames this ReviewPlayer is playing.
	 */
	ReviewPlayer (CameraReviewPanel panel) {
		this.panel = panel;
		
		// set the stopRequested flag's value
		this.stopRequested = false;
		this.restartRequested = false;
	}

	
	/** 
	 * Creates and starts the worker thread. 
	 */
	final void start() {
		// Each call creates a new thread named after the camera number.
		this.thread = new Thread(this, "ReviewPlayer " + this.panel.camNumber);
		this.thread.start();
	}


	/**
	 * Loads and plays the content of the loaded, active project. 
	 */
	@Override
	public final void run() {

		long keepMillis = 0L;
		long nowMillis = 0;
		double runningAvgMs = 0;
		// counter holds the frames scheduled since the last (re)start, and keepMillis is that
		// start time.
		int counter = 0;

		// reset view-specific parameters
		this.panel.lastFrameTime = 0;
		this.panel.frameCounter = 0;
		
		// get the project's stats file
		File statsFile = this.panel.browserWindow.getStatsFile();

		// get the FPS from the project's stats file
		if (!this.restartRequested) {
			// On a restart, the fps already set by the caller is kept instead of being reread from
			// the stats file; "29.97" rounds to 30.
			if (statsFile != null) {
			    this.fps = Math.round(Float.valueOf(FileUtils2.readJsonString(statsFile, "fps")));
			} 
		}

		// keep track of this moment
		keepMillis = nowMillis = System.currentTimeMillis();

		// calculate the delay within which each frame should be displayed (depends on current fps)
		double frameTimeMs = frameDelayMs(this.fps);

		// play the video forward or backward frame by frame until the end is reached
		while (this.panel.frameIndex <= this.panel.frames.size()
				&& this.panel.frameIndex >= 0
				&& this.stopRequested == false) {
			
			// A restart rebases the schedule at the current time using the current fps and
			// refreshes the fps label.
			if (this.restartRequested) {
				counter = 0;
				keepMillis = nowMillis = System.currentTimeMillis();
				runningAvgMs = 0;
				frameTimeMs = frameDelayMs(this.fps);
				this.restartRequested = false;
				EventQueue.invokeLater(new ReviewPlayerFpsUpdater(this));
			}

			// keep track of the amount of frames played after (re)start of the player
			counter++;
			
			// keep track of this moment...
			long lastMillis = nowMillis;
			nowMillis = System.currentTimeMillis();		
			
			// (re)calculate the running sum of previous frame time differences
			runningAvgMs = runningAvgMs + (nowMillis - lastMillis);
			
			// save the output for the next frame display...
			long millisToWait = 0;
			
			// ...still something left to be waited for?
			long nextDeadlineMillis = keepMillis + (long) (counter * frameTimeMs);
			// Frame n is due at keepMillis + n * frameTimeMs, e.g. at 25 fps the 10th frame is due
			// 400 ms after start.
			if ((nextDeadlineMillis - nowMillis) > 0){
				millisToWait = nextDeadlineMillis - nowMillis;
			}
			
			// ...but if we "time-travel" anyway (the next frame's display time is already over with the time delay), 
			// it should be displayed immediately!
			if (millisToWait == 0) {
				// When behind schedule, the index moves without showing a frame, skipping frames
				// to catch up; at either end it falls through and shows a frame.
				if (this.fps > 0 && this.panel.frameIndex < this.panel.frames.size()) {
					this.panel.frameIndex++;
					continue;
				} else if (this.fps <= 0 && this.panel.frameIndex > 0){
					this.panel.frameIndex--;
					continue;
				} 
			}
			
			// at this point we do realize something needs to be waited for...
			// ...so tell the panel to show the current frame
			if (this.fps > 0) {
				// A positive fps plays forward; zero or negative plays backward.
				this.panel.nextFrame();
			} else {
				this.panel.previousFrame();
			}
			
			// wait for the next frame's display time is reached...
			try {
				// An interrupt from stop() ends the run.
				Thread.sleep(millisToWait);
			} catch (InterruptedException exie) {
				return;
			}
		}
	}


	/** 
	 * Halts the player. 
	 */
	public final void stop() {

		this.stopRequested = true;
		if (this.thread != null) {
			this.thread.interrupt();
		}
	}
	
	
	/** 
	 * Returns the stop request flag that applies to this player. 
	 * 
	 * @return the stop request flag that applies to this player.
	 */
	public final boolean isStopRequested() {
		return this.stopRequested;
	}
	

	/**
	 * Returns the time that represents the amount of milliseconds that is represented by given fps parameter.
	 * 
	 * @param fps The fps to be converted into milliseconds representation.
	 * @return The time that represents the amount of milliseconds that is represented by given fps parameter.
	 */
	private static double frameDelayMs(int fps) {
		// The sign only sets direction, e.g. -25 fps gives 40 ms; 0 fps gives infinity.
		return 1000.0 / Math.abs(fps);
	}
}
