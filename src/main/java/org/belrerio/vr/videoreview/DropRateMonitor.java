package org.belrerio.vr.videoreview;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

/**
 * A SwingWorker class that is used to show the amount of lost frames in a CameraReviewPanel while recording.
 *
 */
final class DropRateMonitor extends SwingWorker<Object, Void> {

	/** A reference to the instance of FfmpegOutputReader that started this instance. */
	private FfmpegOutputReader reader;

	
	
	/**
	 * Instantiates a new DropRateMonitor object.
	 * 
	 * @param reader A reference to the instance of FfmpegOutputReader which started this DropRateMonitor.
	 */
	DropRateMonitor(FfmpegOutputReader reader) {
		this.reader = reader;
	}
	

	
	/**
	 * Monitors the amount of frames that are lost when making a recording.
	 * 
	 * @return An empty String, since the method is run in background.
	 */
	private String monitorDrops() {
		
		// Any exception, including an interrupted sleep, ends the loop silently and the label
		// stops updating.
		try {
			
			// run forever (until the owning FfmpegOutputReader is stopped)
			while (true) {

				// if the owning FfmpegOutputReader was stopped, break the loop...
				if (reader.stopped) {
					break;
				}
				
				// if a second has passed since the last count...
				if (System.currentTimeMillis() > (reader.lastDropCheck+1000)) {
					
					// ...update the timer
					reader.lastDropCheck = System.currentTimeMillis();

					// ...read and reset the counter
					final int drops = reader.dropCount.getAndSet(0);

					// ...update the drop-frames label
					SwingUtilities.invokeLater(() -> reader.reviewPanel.infoPanel.getLabel(3).setText(drops+" drops/s"));
				} else {		
					
					// sleep a little to avoid congestion...
					Thread.sleep(100);
				} 
			} 
		} catch (Exception ex) {
		}
		
		return "";
	}
	


	/**
	 * Implements the interface's method.
	 * 
	 * @return An empty String.
	 */
	@Override
	protected final Object doInBackground() {

		return monitorDrops();
	}
	
	
	/** 
	 * Implements the interface's method (empty). 
	 */
	@Override
	protected final void done() {
		// nothing to do here...
	}
}
