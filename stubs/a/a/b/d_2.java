/*
 * Stand-in for a.a.b.d_2, the executor of the obfuscated ffmpeg wrapper the export and probe code
 * use (same shape as net.bramp.ffmpeg's FFmpegExecutor), written from its callers: a(builder)
 * creates a job whose run() starts the given ffmpeg with the builder's arguments, waits for it,
 * and throws when ffmpeg exits with a non-zero code.
 */
package a.a.b;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

import a.a.b.a.a_2;

public class d_2 {

	private final c_2 ffmpeg;

	public d_2(c_2 ffmpeg, f_2 ffprobe) {
		this.ffmpeg = ffmpeg;
	}

	public Runnable a(final a_2 builder) {
		return new Runnable() {
			public void run() {
				try {
					ffmpeg.start(builder.build());
					// ffmpeg's messages are queued by the process; its standard output is drained here
					InputStream out = ffmpeg.output;
					byte[] buffer = new byte[8192];
					while (out.read(buffer) != -1) {
					}
				} catch (IOException e) {
					throw new UncheckedIOException(e);
				}
				int rc = ffmpeg.waitFor();
				if (rc != 0) {
					throw new IllegalStateException("ffmpeg exited with code " + rc);
				}
			}
		};
	}
}
