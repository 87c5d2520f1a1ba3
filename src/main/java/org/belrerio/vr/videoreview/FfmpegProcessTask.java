package org.belrerio.vr.videoreview;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import media.ffmpeg.process.FfmpegProcess;

import org.belrerio.vr.app.startup.MainApp;
import org.belrerio.vr.model.settings.AppSettings;
import org.belrerio.vr.videoreview.probe.VideoUtils;
import org.belrerio.vr.videoreview.settings.Settings;

/**
 * Runs the ffmpeg process that records one camera into numbered JPEG files
 * (1.jpg, 2.jpg, ...) and starts it again when its FfmpegOutputReader asks
 * for a reconnect. The recording is stopped by writing "q" to the process.
 */
final class FfmpegProcessTask implements Runnable {

	/** The panel of the recorded camera. */
	private final CameraReviewPanel panel;

	/** The DirectShow device name or the IP camera URL. */
	private final String sourceName;

	/** The camera slot, 1-4. */
	private final int camNumber;

	/** The folder the frames are written to. */
	final File directory;

	/** The running ffmpeg process. */
	volatile FfmpegProcess ffmpeg;

	/** The running ffmpeg process, for stopping it. */
	final List processes = new CopyOnWriteArrayList();

	/** The FfmpegOutputReaders watching the processes. */
	final List threads = new CopyOnWriteArrayList();

	/** Set by the FfmpegOutputReader when ffmpeg must be started again. */
	volatile boolean restart;

	/**
	 * @param panel The panel of the camera.
	 * @param sourceName The DirectShow device name or the IP camera URL.
	 * @param camNumber The camera slot, 1-4.
	 * @param perpetual True for the background recording into the live folder.
	 */
	FfmpegProcessTask(CameraReviewPanel panel, String sourceName, int camNumber, boolean perpetual) {
		this.panel = panel;
		this.sourceName = sourceName;
		this.camNumber = camNumber;
		this.directory = perpetual ? panel.getCamDirectory() : panel.getDirectory();
	}

	@Override
	public final void run() {
		int startNumber = 1;
		while (true) {
			this.restart = false;
			FfmpegProcess previous = this.ffmpeg;
			FfmpegProcess process = new FfmpegProcess(VideoUtils.getFfmpegDir() + "/bin/ffmpeg" + VideoUtils.getExeSuffix(),
					AppSettings.getMaxRecordingTime());
			try {
				process.start(buildArguments(startNumber));
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
			this.ffmpeg = process;
			if (this.processes.isEmpty()) {
				this.processes.add(process);
			} else {
				this.processes.set(0, process);
			}
			// a stop that reached the previous process while this one was starting
			if (previous != null && previous.stopped) {
				stop(process);
			}

			FfmpegOutputReader reader = new FfmpegOutputReader(this.panel, this);
			this.threads.add(reader);
			Thread readerThread = new Thread(reader, "FFmpeg output cam " + this.camNumber);
			readerThread.start();

			process.waitFor();
			try {
				// the reader decides whether to restart when it reaches the end of the output
				readerThread.join(1000);
				if (!this.restart || process.stopped) {
					return;
				}
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				return;
			}
			if (process.stopped) {
				return;
			}
			startNumber = this.panel.restartIndex;
		}
	}

	/**
	 * Builds the ffmpeg arguments for this camera.
	 *
	 * @param startNumber The number of the first frame file.
	 * @return The arguments.
	 */
	private List<String> buildArguments(int startNumber) {
		List<String> args = new ArrayList<String>();
		String fps = String.valueOf(VideoUtils.getFps());
		if (this.panel.isIpCamSelected()) {
			args.add("-i");
			args.add(this.sourceName);
		} else {
			Settings settings = Settings.getInstance();
			boolean gpu = settings.getBoolean("gpu_acceleration") && settings.getBoolean("gpu_input" + this.camNumber);
			String graphicCard = MainApp.getInstance().graphicCard.toLowerCase();
			if (gpu && graphicCard.contains("nvidia")) {
				args.add("-hwaccel");
				args.add("cuda");
			} else if (gpu && graphicCard.contains("intel")) {
				args.add("-hwaccel");
				args.add("qsv");
			}
			args.add("-f");
			args.add("dshow");
			args.add("-rtbufsize");
			args.add("1000M");
			args.add("-video_size");
			args.add(this.panel.resolution);
			args.add("-framerate");
			args.add(fps);
			String codec = settings.getString("video_codec" + this.camNumber);
			if (gpu && codec != null && !codec.equals("")) {
				args.add("-vcodec");
				args.add(codec);
			}
			args.add("-video_device_number");
			args.add(this.panel.sourceNumber);
			args.add("-i");
			args.add("video=" + this.sourceName);
		}
		args.add("-r");
		args.add(fps);
		args.add("-f");
		args.add("image2");
		args.add("-q:v");
		args.add("2");
		args.add("-start_number");
		args.add(String.valueOf(startNumber));
		args.add(this.directory.getAbsolutePath() + "/%d.jpg");
		return args;
	}

	/**
	 * Asks ffmpeg to stop.
	 *
	 * @param process The process.
	 */
	private static void stop(FfmpegProcess process) {
		try {
			process.commandWriter.write("q");
			process.commandWriter.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		process.stopped = true;
	}
}
