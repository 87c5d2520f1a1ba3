package org.belrerio.vr.videoreview;

import javax.imageio.ImageReader;

import org.belrerio.vr.app.startup.MainApp;
import org.belrerio.vr.util.FileUtils2;

/**
 * Displays the resolution of the read image and the recorded frame rate in the status bar.
 *
 */
final class ResolutionLabelUpdater implements Runnable {
	private VideoViewerWindow owner;
	private final ImageReader reader;
	
	ResolutionLabelUpdater(VideoViewerWindow window, ImageReader imageReader) {
		owner = window;
		reader = imageReader;
	}

	@Override
	public final void run() {
		int width = 0, height = 0;
		// Size is read from image 0. If the reader fails, the label shows 0x0.
		try {
			width = reader.getWidth(0);
			height = reader.getHeight(0);
		} catch (Exception e) {
		}
		owner.statusBar.getLabel(1).setText(width + "x" + height);
		// The fps is shown as stored in the stats file, unrounded.
		owner.statusBar.getLabel(2).setText(FileUtils2.readJsonString(MainApp.getInstance().getBrowserWindow().getStatsFile(), "fps") + " fps");
	}
}
