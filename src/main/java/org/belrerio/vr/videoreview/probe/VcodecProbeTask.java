package org.belrerio.vr.videoreview.probe;

import org.belrerio.vr.app.startup.MainApp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;

/**
 * This task runs ffmpeg to detect the available video codecs.
 *
 */
final class VcodecProbeTask implements Runnable {

	/**
	 * Constructor.
	 * 
	 * @param deviceName
	 *            name of the webcam device
	 * @param deviceNumber
	 *            number of the webcam device in ffmpeg list
	 * @param results
	 *            a Map object where the detected video codecs will be inserted: key="deviceName deviceNumber"
	 *            value=sorted list of codec names
	 */
	VcodecProbeTask(String deviceName, int deviceNumber, Map results) {
		this.deviceName = deviceName;
		this.deviceNumber = deviceNumber;
		this.results = results;
	}

	private final String deviceName;
	private final int deviceNumber;
	private final Map results;

	public final void run() {
		HashSet vcodecs = VideoUtils.listVideoCodecs(deviceName, deviceNumber);

		// On an empty result no entry is put, so the key is absent rather than mapped to an empty
		// list.
		if (vcodecs.isEmpty()) {
			MainApp.getInstance().getLogger()
					.info("No vcodec information found via ffmpeg! Device: " + deviceName + ", devNr: " + deviceNumber);
		} else {
			// sort the codecs first
			ArrayList list = new ArrayList(vcodecs);
			// Natural string order gives a stable, alphabetical list for display.
			Collections.sort(list);

			// Same key form as the resolution probe, e.g. "Cam 0".
			results.put(deviceName + " " + deviceNumber, list);
		}
	}
}
