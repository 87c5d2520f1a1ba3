package org.belrerio.vr.videoreview.probe;

import org.belrerio.vr.app.startup.MainApp;

import java.awt.Dimension;
import java.util.Map;
import java.util.TreeSet;

/**
 * This task runs ffmpeg to detect the available resolutions.
 *
 */
final class ResolutionProbeTask implements Runnable {

	/**
	 * Constructor.
	 * 
	 * @param deviceName
	 *            name of the webcam device
	 * @param deviceNumber
	 *            number of the webcam device in ffmpeg list
	 * @param results
	 *            a Map object where the detected resolutions will be inserted: key="deviceName deviceNumber"
	 *            value=set of resolution strings
	 */
	ResolutionProbeTask(String deviceName, int deviceNumber, Map results) {
		this.deviceName = deviceName;
		this.deviceNumber = deviceNumber;
		this.results = results;
	}

	private final String deviceName;
	private final int deviceNumber;
	private final Map results;

	public final void run() {
		// The set is filled by the ffmpeg probe; only its size decides whether it is kept.
		TreeSet resolutions = VideoUtils.listResolutions(deviceName, deviceNumber);

		// Fewer than four sizes counts as a failed probe. Even three real results are thrown away
		// and replaced by the defaults.
		if (resolutions.size() < 4) {
			MainApp.getInstance().getLogger()
					.info("Not enough resolutions found via ffmpeg, will use default resolutions! Device: " + deviceName
							+ ", devNr: " + deviceNumber);
			// if not working, set default resolutions
			resolutions.clear();
			// Seventeen fallback sizes, from 160x120 up to 3840x2160.
			Dimension[] defaultResolutions = { new Dimension(160, 120), new Dimension(320, 240),
					new Dimension(352, 288), new Dimension(480, 320), new Dimension(640, 480), new Dimension(768, 576),
					new Dimension(800, 600), new Dimension(1024, 768), new Dimension(1280, 720),
					new Dimension(1280, 800), new Dimension(1400, 1050), new Dimension(1600, 1200),
					new Dimension(1920, 1080), new Dimension(1920, 1440), new Dimension(2704, 1520),
					new Dimension(2704, 2028), new Dimension(3840, 2160) };
			for (Dimension d : defaultResolutions) {
				// Stored as "WxH" strings, the same form the ffmpeg parser produces. For example,
				// 640x480 becomes "640x480".
				resolutions.add((int) d.getWidth() + "x" + (int) d.getHeight());
			}
		}

		// The key joins name and number with one space. Device "Cam" number 0 gives "Cam 0".
		results.put(deviceName + " " + deviceNumber, resolutions);
	}
}
