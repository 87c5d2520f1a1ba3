package org.belrerio.vr.videoreview.probe;

import media.ffmpeg.process.FfmpegProcess;

import java.util.HashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the output of ffmpeg, parses it and inserts the vcodecs into a HashSet object.
 *
 */
final class VcodecOutputReader implements Runnable {

	/**
	 * Constructor.
	 * 
	 * @param out
	 *            process to monitor
	 * @param result
	 *            the HashSet to insert the vcodecs
	 */
	VcodecOutputReader(FfmpegProcess out, HashSet result) {
		// Codecs are added into the caller's set; nothing is copied.
		this.source = out;
		this.codecs = result;
	}

	private final FfmpegProcess source;
	private final HashSet codecs;

	private String currentLine;

	/**
	 * read and parse the current buffer for available video codecs
	 */
	public final void run() {
		// Same flow as the resolution reader: return on a null source, wait in 200 ms steps for
		// the error reader, then read to the end.
		try {
			String pattern;
			Pattern regEx;
			Matcher matcher;
			while (true) {
				if (source != null) {
					if (source.errorReader != null) {
						while ((currentLine = source.errorReader.readLine()) != null) {
							// "vcodec=mjpeg" yields "mjpeg". Repeated codecs collapse because the
							// target is a set.
							pattern = "vcodec=(\\w*)";
							regEx = Pattern.compile(pattern);
							matcher = regEx.matcher(currentLine);
							while (matcher.find()) {
								String match = matcher.group(1);
								codecs.add(match);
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
