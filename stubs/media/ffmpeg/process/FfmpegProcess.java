/*
 * Stand-in for the ffmpeg process wrapper media.ffmpeg.process.FfmpegProcess (also used under the
 * name video.capture.ffmpeg.FfmpegProcess, and the base of the export wrapper a.a.b.c_2), written
 * from what its callers use: it runs the ffmpeg binary it is given with the given arguments.
 * errorReader (= stdout) reads ffmpeg's messages (stderr) line by line, output is the raw
 * stdout, commandWriter writes to stdin ("q" stops ffmpeg), setting killed destroys the process.
 */
package media.ffmpeg.process;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public class FfmpegProcess {

	/** Line reader on ffmpeg's messages; the same reader as errorReader. */
	public volatile BufferedReader stdout;

	/** Line reader on ffmpeg's messages (stderr). */
	public volatile BufferedReader errorReader;

	/** The raw standard output of ffmpeg. */
	public volatile InputStream output;

	/** The standard input of ffmpeg. */
	public volatile Writer commandWriter;

	public volatile boolean stopped;

	public volatile boolean killed;

	/** True when ffmpeg ended normally after running at least the maximum number of seconds. */
	public volatile boolean timeLimitReached;

	private final String path;

	private final String maxSeconds;

	private Process process;

	public FfmpegProcess(String path) {
		this(path, null);
	}

	public FfmpegProcess(String path, String maxSeconds) {
		this.path = path;
		String seconds = null;
		if (maxSeconds != null) {
			try {
				if (Double.parseDouble(maxSeconds.trim()) > 0) {
					seconds = maxSeconds.trim();
				}
			} catch (NumberFormatException e) {
			}
		}
		this.maxSeconds = seconds;
	}

	public void start(List<String> args) throws IOException {
		List<String> command = new ArrayList<String>();
		command.add(path);
		command.addAll(args);
		if (maxSeconds != null && !args.isEmpty()) {
			command.add(command.size() - 1, "-t");
			command.add(command.size() - 1, maxSeconds);
		}
		final LineQueueReader lines = new LineQueueReader();
		errorReader = new BufferedReader(lines);
		stdout = errorReader;
		final long startTime = System.currentTimeMillis();
		try {
			process = new ProcessBuilder(command).start();
		} catch (IOException e) {
			lines.end();
			throw e;
		}
		output = process.getInputStream();
		commandWriter = new OutputStreamWriter(process.getOutputStream());

		Thread pump = new Thread(new Runnable() {
			public void run() {
				try {
					BufferedReader in = new BufferedReader(new InputStreamReader(process.getErrorStream()));
					String line;
					while ((line = in.readLine()) != null) {
						lines.add(line);
					}
				} catch (IOException e) {
				}
				int rc = waitFor();
				if (rc == 0 && maxSeconds != null && !stopped && !killed
						&& System.currentTimeMillis() - startTime + 1000 >= Double.parseDouble(maxSeconds) * 1000) {
					timeLimitReached = true;
				}
				lines.end();
			}
		}, "ffmpeg output");
		pump.setDaemon(true);
		pump.start();

		Thread watchdog = new Thread(new Runnable() {
			public void run() {
				long killTime = 0;
				while (process.isAlive()) {
					if (killed && killTime == 0) {
						killTime = System.currentTimeMillis();
						process.destroy();
					} else if (killed && System.currentTimeMillis() - killTime > 2000) {
						process.destroyForcibly();
					}
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		}, "ffmpeg watchdog");
		watchdog.setDaemon(true);
		watchdog.start();
	}

	/** Waits for ffmpeg to end and returns its exit code (-1 if it did not start or the wait was interrupted). */
	public int waitFor() {
		if (process == null) {
			return -1;
		}
		try {
			return process.waitFor();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return -1;
		}
	}

	/** A reader over the queued lines of ffmpeg's messages; ends once ffmpeg has ended. */
	private static final class LineQueueReader extends Reader {

		private static final String END = new String("");

		private final LinkedBlockingQueue<String> queue = new LinkedBlockingQueue<String>();

		private String current = "";

		private int pos;

		private boolean ended;

		void add(String line) {
			queue.add(line + "\n");
		}

		void end() {
			queue.add(END);
		}

		@Override
		public int read(char[] cbuf, int off, int len) throws IOException {
			if (len == 0) {
				return 0;
			}
			while (pos >= current.length()) {
				if (ended) {
					return -1;
				}
				try {
					String next = queue.take();
					if (next == END) {
						ended = true;
						return -1;
					}
					current = next;
					pos = 0;
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					throw new java.io.InterruptedIOException();
				}
			}
			int n = Math.min(len, current.length() - pos);
			current.getChars(pos, pos + n, cbuf, off);
			pos += n;
			return n;
		}

		@Override
		public void close() {
		}
	}
}
