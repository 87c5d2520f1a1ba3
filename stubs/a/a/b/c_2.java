/*
 * Stand-in for a.a.b.c_2, the ffmpeg handle of the obfuscated ffmpeg wrapper the export and probe
 * code use (same shape as net.bramp.ffmpeg's FFmpeg), written from its callers: it holds the path
 * of the ffmpeg binary (and an optional maximum run time in seconds) and runs it as an FfmpegProcess.
 */
package a.a.b;

import media.ffmpeg.process.FfmpegProcess;

public class c_2 extends FfmpegProcess {

	public c_2(String path) {
		super(path);
	}

	public c_2(String path, String maxSeconds) {
		super(path, maxSeconds);
	}
}
