/*
 * Runnable that openViewer posts to the event queue to show a set of images in the single shared
 * viewer window. On first use it creates the window; on reuse it first resets pan, cache and zoom.
 * It attaches the external monitor when that setting is on, then loads the folder, images,
 * markers, crop mode, camera number and index, and shows the window with focus on its slider.
 * After a first creation it also schedules FitToScreenTask for a delayed fit.
 */
package org.belrerio.vr.app.startup;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.belrerio.vr.videoreview.ExternalMonitorWindow;
import org.belrerio.vr.videoreview.VideoViewerWindow;
import org.belrerio.vr.videoreview.settings.Settings;

final class ReviewStarter implements Runnable 
{
	/**
	 * Package-private because FitToScreenTask reaches the viewer through it.
	 */
	final MainApp app;
	private final ArrayList markers;
	private final File folder;
	private final List imagePaths;
	private final int mode;
	private final int pendingOffset;
	private final int currentIndex;

	ReviewStarter( final MainApp app, final ArrayList markers, 
			final File folder, final List imagePaths, final int mode,
			final int pendingOffset, final int currentIndex )
	{
		this.app = app;
		this.markers = markers;
		this.folder = folder;
		this.imagePaths = imagePaths;
		this.mode = mode;
		this.pendingOffset = pendingOffset;
		this.currentIndex = currentIndex;
	}

	@Override
	public void run() 
	{
		boolean firstTime = false;
		
		if (app.viewerWindow == null)
		{
			app.viewerWindow = new VideoViewerWindow();
			firstTime = true;
		}
		else
		{
			// A reused window is reset so the new image set does not inherit the previous zoom,
			// pan or cached images.
			app.viewerWindow.resetPan();
			app.viewerWindow.clearCache();
			app.viewerWindow.setZoom(1.0);
		}
		
		app.viewerWindow.setMarkers(markers);

		if (Settings.getInstance().getBoolean("external_monitor"))
		{
			// Created once and kept afterwards, even if the setting is later switched off.
			if (app.externalMonitor == null)
				app.externalMonitor = new ExternalMonitorWindow();
			app.viewerWindow.setExternalMonitor(app.externalMonitor);
		}
		
		app.viewerWindow.setFolder(folder);
		app.viewerWindow.setImagePaths(imagePaths);
		app.viewerWindow.setCropMode(mode);
		app.viewerWindow.setCameraNumber(pendingOffset);
		// Set last, after the folder and image list it indexes.
		app.viewerWindow.setCurrentIndex( currentIndex );
		
		app.viewerWindow.setVisible(true);
		app.viewerWindow.showImage(true);
		app.viewerWindow.getSlider().requestFocusInWindow();
		
		// This immediate fit depends on the settings; on first creation the delayed fit below runs
		// whether or not either setting is on.
		if (Settings.getInstance().getBoolean("auto_fit") || Settings.getInstance().getBoolean("quarter_view"))
			app.viewerWindow.fitToScreen();
		
		if (firstTime)
		{
			FitToScreenTask fitTask = new FitToScreenTask(this);
			fitTask.execute();
		}
	}
}
