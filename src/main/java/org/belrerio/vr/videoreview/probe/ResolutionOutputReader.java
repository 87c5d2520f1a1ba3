package org.belrerio.vr.videoreview.probe;

import media.ffmpeg.process.FfmpegProcess;

import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the output of ffmpeg, parses it and inserts the resolutions into a TreeSet object.
 *
 */
final class ResolutionOutputReader implements Runnable {

	/**
	 * Constructor.
	 * 
	 * @param out
	 *            process to monitor
	 * @param result
	 *            the TreeSet to insert the resolutions
	 */
	ResolutionOutputReader(FfmpegProcess out, TreeSet result) {
		// Both references are used as given; resolutions are added into the caller's set.
		this.source = out;
		this.resolutions = result;
	}

	private final FfmpegProcess source;
	private final TreeSet resolutions;

	private String currentLine;

	/**
	 * read and parse the current buffer for available resolutions
	 */
	public final void run() {
		// A null source returns at once. Otherwise the loop polls every 200 ms until the error
		// reader exists, reads it to the end, and stops.
		try {
			String pattern;
			Pattern regEx;
			Matcher matcher;
			while (true) {
				if (source != null) {
					if (source.errorReader != null) {
						while ((currentLine = source.errorReader.readLine()) != null) {
							// Picks the size token from ffmpeg's stderr. For example, "s=640x480"
							// yields "640x480".
							pattern = "s=(\\d*x\\d*)";
							regEx = Pattern.compile(pattern);
							matcher = regEx.matcher(currentLine);
							while (matcher.find()) {
								String match = matcher.group(1);
								// The set holds strings, so order is by text, not by size.
								// "1280x720" sorts before "640x480".
								resolutions.add(match);
							}
						}
						return;
					}
				} else {
					return;
				}
				Thread.sleep(200);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
