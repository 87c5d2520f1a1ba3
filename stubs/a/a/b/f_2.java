/*
 * Stand-in for a.a.b.f_2, the ffprobe handle of the obfuscated ffmpeg wrapper the export and probe
 * code use (same shape as net.bramp.ffmpeg's FFprobe), written from its callers: they only
 * construct it with the path of the ffprobe binary and hand it to d_2.
 */
package a.a.b;

public class f_2 {

	final String path;

	public f_2(String path) {
		this.path = path;
	}
}
