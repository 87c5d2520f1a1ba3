package org.belrerio.vr.videoreview;

import java.util.concurrent.atomic.AtomicInteger;

import org.belrerio.vr.ui.splash.ErrorDialog;
import org.belrerio.vr.app.startup.MainApp;
import org.belrerio.vr.model.settings.AppSettings;

/**
 * A threaded class that reads the output of an {FFmpeg} object.
 * 
 */
final class FfmpegOutputReader implements Runnable {

	/** A reference to the owning CameraReviewPanel instance. */
	private CameraReviewPanel panel;

	/** Flag indicating whether this thread was stopped manually. */
	volatile boolean stopped;
	
	/** Variable that keeps track of how many frames were dropped while recording. */
	final AtomicInteger dropCount = new AtomicInteger();

	/** Contains the latest line of output which was read from the process. */
	private String line;

	/** A model representation of the FFmpeg process being monitored. */
	private FfmpegProcessTask session;
	
	/** The timestamp of the last time we counted the amount of recording frame drops. */
	long lastDropCheck;
	
	/** A reference to the owning CameraReviewPanel instance, used by the DropRateMonitor. */
	final CameraReviewPanel reviewPanel;
	
	
	
	/** 
	 * Instantiates a new FfmpegOutputReader instance.
	 *  
	 * @param panel A reference to the CameraReviewPanel instance that owns the FFmpeg process to be observed.
	 * @param session A model representation of the FFmpeg process that is being observed.
	 */
	public FfmpegOutputReader(CameraReviewPanel panel, FfmpegProcessTask session) {
		// reviewPanel and panel refer to the same object; reviewPanel is the one read by the
		// DropRateMonitor.
		this.reviewPanel = panel;
		
		// set the stop flag to false
		this.stopped = false;
		
		// set the initial dropcount and last check for dropped frames
		this.dropCount.set(0);
		// A zero timestamp makes the monitor's first check update the drop label immediately.
		this.lastDropCheck = 0;
		
		// store the session parameter
		this.session = session;
		this.panel = panel;
	}
	
	
	
	/**
	 * Implements the interface's method.
	 * Runs a perpetual reader of the output which the FFmpeg process produces.
	 */
	@Override
	public final void run() {
		
		// start displaying the amount of dropped frames
		new DropRateMonitor(this).execute();
		
		// The outer loop ends once the session's process is cleared or this reader is stopped; the
		// inner loop reads until end of output or a stop.
		try {
			// run forever
			while (true) {
				
                // if the session's FFmpeg process is gone, exit...
				if (session.ffmpeg == null)
				{
					break;
				}

	            // exit when the process was stopped manually
				if (this.stopped)
				{
					break;
				}
				
				// read the latest output line of this process
                if (session.ffmpeg.stdout != null) {
                    
                	// read the stdout of the process
                	while (!this.stopped&&(line = session.ffmpeg.stdout.readLine()) != null){

                		// check the "debug line" for errors
                		// if there's an error in starting recording...
                		if (line.contains("Could not set video options")) {

                			// The three failure branches below each set killed and stopped, so the
                			// inner loop ends after this line; the pending-process registration
                			// still runs for it.
                			System.out.println("FFmpeg output (cam "+this.panel.camNumber+"): "+line);
                			
                			// notify other threads that it has failed
                			this.panel.recordingFailed = true;
                			
                			// update the status display
                			// clear and add a message in the connectionPanel
                			this.panel.infoPanel.getLabel(5).setText("Recording not possible! "
                					+ "Check camera connection and resolution settings!");
                			this.panel.infoPanel.getLabel(3).setText("");
                			this.panel.infoPanel.getLabel(2).setText("");
                			this.panel.infoPanel.getLabel(1).setText("");
    	        			
                			this.panel.setBorder(this.panel.selectedBorder);
                			
    	        			// request a restart of the preview
    	        			this.panel.player.restartRequested = true;	                			
    	        			
                			// kill the process
                			this.session.ffmpeg.killed = true;
                			// Stopping here also skips the end-of-process handling after the inner
                			// loop.
                			this.stopped = true;

                			// restart the preview
                			this.panel.player.start();
                		}
                		
                		// if there's an error in starting recording...
                		else if (line.contains("Could not run graph")) {

                			// Same handling as the video-options failure, with a different
                			// message.
                			System.out.println("FFmpeg output (cam "+this.panel.camNumber+"): "+line);
                			
                			this.panel.infoPanel.getLabel(5).setText("Recording not possible! Cam already is use!");
                			this.panel.infoPanel.getLabel(3).setText("");
                			this.panel.infoPanel.getLabel(2).setText("");
                			this.panel.infoPanel.getLabel(1).setText("");
    	        			
                			this.panel.setBorder(this.panel.selectedBorder);
                			
    	        			// request a restart of the preview
    	        			this.panel.player.restartRequested = true;	                			
    	        			
                			// notify other threads that it has failed
                			this.panel.recordingFailed = true;
                			
                			// kill the process
                			this.session.ffmpeg.killed = true;
                			this.stopped = true;
                			
                			// restart the preview
                			this.panel.player.start();
                		}
                		
            			// if the connection broke..
                		else if (line.contains("I/O error")) {
                			
                			// kill the process and restart the preview
                			System.out.println("FFmpeg output (cam "+this.panel.camNumber+"): "+line);
                			this.panel.infoPanel.getLabel(5).setText("Unexpected connection problem! Check camera immediately! Reconnecting...");
                			this.panel.setBorder(this.panel.selectedBorder);
                			
    	        			// request a restart of the preview
    	        			this.panel.player.restartRequested = true;
	                		
    	        			// flag the session to be restarted
    	        			this.session.restart = true;
    	        			
                			// kill the process
                			this.session.ffmpeg.killed = true;
                			// Unlike the two branches above, the preview is not restarted here;
                			// the session is flagged for restart instead.
                			this.stopped = true;

                			// restart the preview
                			this.panel.restartIndex = CameraReviewPanel.countFiles(this.session.directory) + 1;
                		} 
            			
                		// count the lost frames
                		else if (line.contains("frame dropped")) {
                			// Counted here and read and reset about once per second by
                			// DropRateMonitor.
                			this.dropCount.incrementAndGet();
                		}
                		
                		// register the session with the panel if it isn't tracked yet
                		if (!this.panel.pendingProcesses.contains(this.session)) {
                			// The session is added on the first output line; later lines find it
                			// already tracked.
                			this.panel.pendingProcesses.add(this.session);
                		}
                	}
                	
                	// Reached on end of output or a stop; a stop set by a failure branch skips
                	// this handling.
                	if (!this.stopped) {
	                	// if the process ended because the allotted recording time was used up...
	                	if (session.ffmpeg.timeLimitReached) {
	                		
	                		// ...it was because the maximum recording time was reached. Now stop the recording.
	                		if (MainApp.getInstance().isRecording() || MainApp.getInstance().isPreviewing()) {
	                			// The dialog is only shown if recording or previewing is still
	                			// active. Because stopped stays false on this path, the outer loop
	                			// keeps polling every 200 ms until the process is cleared or
	                			// stop() is called.
	                			this.panel.browserWindow.stopRecording();
	                			
	                	        // show a notification dialog box
				        		String titleInfo = "Maximum recording time reached!";
				        		// The configured time is shown trimmed, e.g. "600" seconds.
				        		String messageInfo = "The recording stopped automatically after "+AppSettings.getMaxRecordingTime().trim()+" seconds, which can be changed via Preferences.\n"
				        				+ "\n"
				        				+ "Everything is OK, you can continue recording as usual!";
				        		new ErrorDialog(titleInfo, messageInfo, true);
	                		}
	                	
	                		// ...otherwise FFmpeg closed unexpectedly. Now restart the process.
	                	} else {
		                	System.out.println("Cam "+this.panel.camNumber+": FFmpeg closed unexpectedly! Restarting...");
		                	
		                	this.panel.infoPanel.getLabel(5).setText("FFmpeg closed unexpectedly! Restarting...");
		                	// flag the session to be restarted
		        			this.session.restart = true;
		        			
		                	// show the alert border
		        			this.panel.setBorder(this.panel.selectedBorder);
		        			
                			// An unexpected close flags both the preview and the session for
                			// restart, as the I/O error branch does.
                			this.panel.player.restartRequested = true;
                			
		        			// kill the process
		        			this.session.ffmpeg.killed = true;
		        			this.stopped = true;

	        				// One past the current file count, e.g. 12 files give 13.
	        				this.panel.restartIndex = CameraReviewPanel.countFiles(this.session.directory) + 1;
	                	}
                	}
                	
                	// Short pause between read passes once the output has ended.
                	Thread.sleep(200);

                // sleep a little to avoid congestion
                } else {
                	// The process has no stdout yet, so it is polled once per second.
                	Thread.sleep(1000);
                }
			}
		} catch (Exception ex) {
			// Any exception, including an IOException from readLine, ends this reader after
			// printing the trace.
			ex.printStackTrace();
		} 
	}

	
	
	/** This method can be used to halt the monitoring thread. */
	public final void stop() {
		// Checked before each readLine; a read that is already blocked returns only on the next
		// line or at end of output.
		this.stopped = true;
	}
}
