/*
 * Swing action that maps its action-command string to an operation on one shared
 * VideoViewerWindow, always running the work later on the AWT event queue. An unknown command does
 * nothing. Playback, navigation and zoom commands call the viewer directly. With the quarter_view
 * setting on, Camera1 to Camera4 pick a crop of the current image. Otherwise they ask MainApp to
 * open a viewer on that camera's frames from the browser window. AllCameras acts only in quarter
 * view.
 */
package org.belrerio.vr.videoreview;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.belrerio.vr.app.startup.MainApp;
import org.belrerio.vr.model.settings.AppSettings;
import org.belrerio.vr.videoreview.settings.Settings;

/**
 * Runs the named commands of the viewer window on the event queue.
 *
 */
final class CommandAction extends AbstractAction {
	
	VideoViewerWindow viewer;
	public CommandAction(VideoViewerWindow window, String command) {
		super();
		viewer = window;
		putValue(Action.ACTION_COMMAND_KEY, command);
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		// Deferring lets the current event finish before the command runs, even when this is
		// already the event thread.
		EventQueue.invokeLater(new Runnable() {
			@Override
			public final void run() {
				String command = event.getActionCommand();
				if (command.equals("Close")) {
					viewer.onClose();
					viewer.fitToScreen();
					// The synthetic WINDOW_CLOSING event passes through the window's listeners as
					// a user close would, after onClose and the fit have run.
					viewer.dispatchEvent(new WindowEvent(viewer, WindowEvent.WINDOW_CLOSING));
					if (Settings.getInstance().getBoolean("external_monitor")) {
						viewer.externalMonitor.refresh();
					}
				} else if (command.equals("Previous")) {
					viewer.previous();
				} else if (command.equals("Next")) {
					viewer.next();
				} else if (command.equals("ZoomOut")) {
					viewer.zoomBy(false);
				} else if (command.equals("ZoomIn")) {
					viewer.zoomBy(true);
				} else if (command.equals("FitToScreen")) {
					viewer.fitToScreen();
				} else if (command.equals("Rewind")) {
					viewer.playBackward(Integer.valueOf(AppSettings.getForwardRewindFps()));	
				} else if (command.equals("Play")) {
					viewer.togglePlay();
				} else if (command.equals("PlayForce")) {
					// PlayForce starts playback with a null argument instead of toggling, and
					// StopForce stops through cleanup.
					viewer.startPlayback(null);	
				} else if (command.equals("StopForce")) {
					viewer.cleanup();	
				} else if (command.equals("Forward")) {
					viewer.playForward(Integer.valueOf(AppSettings.getForwardRewindFps()));
				} else if (command.equals("Camera1")) {
					// In quarter view a camera button selects a crop of the combined image, and
					// the return skips the branch that opens another camera's frames.
					if (Settings.getInstance().getBoolean("quarter_view")) {
						// Crop mode 0 is the uncropped view, so only leaving it changes the zoom.
						boolean switchedView = viewer.getCropMode() == 0;
						viewer.setCropMode(1);
						if (switchedView) {
							// Leaving the full view sets zoom to twice the applied zoom, e.g.
							// appliedZoom 0.5 gives zoom 1.0, then the image is redrawn and
							// fitted.
							viewer.zoom = viewer.appliedZoom * 2;
							viewer.showImage(true);
							viewer.fitToScreen();
						} else {
							// When already cropped, only a fit is queued, so it runs after the
							// current task and any events queued before it.
							EventQueue.invokeLater(new Runnable() {
								public void run() {
									viewer.fitToScreen();
								}
							});
						}
						return;
					}
					// A viewer is opened only if this window shows a different camera or is
					// hidden, and the current index is passed along with the camera number.
					if (viewer.cameraNumber != 1 || !viewer.isVisible()) {
						// If that camera has no frames, nothing is opened.
						if (!MainApp.getInstance().getBrowserWindow().getCamera1().getFrames().isEmpty()) {
							MainApp.getInstance().openViewer(MainApp.getInstance().getBrowserWindow().getCamera1().getFrames(),
									viewer.currentIndex, MainApp.getInstance().getBrowserWindow().getCamera1().getDirectory(),
									1, 0, MainApp.getInstance().getBrowserWindow().getCamera1().getMarkers());						
						}
					}
				} else if (command.equals("Camera2")) {
					if (Settings.getInstance().getBoolean("quarter_view")) {
						boolean switchedView = viewer.getCropMode() == 0;
						viewer.setCropMode(2);
						if (switchedView) {
							viewer.zoom = viewer.appliedZoom * 2;
							viewer.showImage(true);
							viewer.fitToScreen();
						} else {
							EventQueue.invokeLater(new Runnable() {
								public void run() {
									viewer.fitToScreen();
								}
							});
						}
						return;
					}
					if (viewer.cameraNumber != 2 || !viewer.isVisible()) {
						if (!MainApp.getInstance().getBrowserWindow().getCamera2().getFrames().isEmpty()) {
							MainApp.getInstance().openViewer(MainApp.getInstance().getBrowserWindow().getCamera2().getFrames(),
									viewer.currentIndex, MainApp.getInstance().getBrowserWindow().getCamera2().getDirectory(),
									2, 0, MainApp.getInstance().getBrowserWindow().getCamera2().getMarkers());						
						}
					}
				} else if (command.equals("Camera3")) {
					if (Settings.getInstance().getBoolean("quarter_view")) {
						boolean switchedView = viewer.getCropMode() == 0;
						viewer.setCropMode(3);
						if (switchedView) {
							viewer.zoom = viewer.appliedZoom * 2;
							viewer.showImage(true);
							viewer.fitToScreen();
						} else {
							EventQueue.invokeLater(new Runnable() {
								public void run() {
									viewer.fitToScreen();
								}
							});
						}
						return;
					}
					if (viewer.cameraNumber != 3 || !viewer.isVisible()) {
						if (!MainApp.getInstance().getBrowserWindow().getCamera3().getFrames().isEmpty()) {
							MainApp.getInstance().openViewer(MainApp.getInstance().getBrowserWindow().getCamera3().getFrames(),
									viewer.currentIndex, MainApp.getInstance().getBrowserWindow().getCamera3().getDirectory(),
									3, 0, MainApp.getInstance().getBrowserWindow().getCamera3().getMarkers());
						}
					}
				} else if (command.equals("Camera4")) {
					if (Settings.getInstance().getBoolean("quarter_view")) {
						boolean switchedView = viewer.getCropMode() == 0;
						viewer.setCropMode(4);
						if (switchedView) {
							viewer.zoom = viewer.appliedZoom *2;
							viewer.showImage(true);
							viewer.fitToScreen();
						} else {
							EventQueue.invokeLater(new Runnable() {
								public void run() {
									viewer.fitToScreen();
								}
							});
						}
						return;
					}
					if (viewer.cameraNumber != 4 || !viewer.isVisible()) {
						if (!MainApp.getInstance().getBrowserWindow().getCamera4().getFrames().isEmpty()) {
							MainApp.getInstance().openViewer(MainApp.getInstance().getBrowserWindow().getCamera4().getFrames(),
									viewer.currentIndex, MainApp.getInstance().getBrowserWindow().getCamera4().getDirectory(),
									4, 0, MainApp.getInstance().getBrowserWindow().getCamera4().getMarkers());
						}
					}
				} else if (command.equals("AllCameras")) {
					// Outside quarter view AllCameras does nothing. Inside it, crop mode 0
					// restores the full image and the fit is queued to run afterwards.
					if (Settings.getInstance().getBoolean("quarter_view")) {
						viewer.setCropMode(0);
						viewer.showImage(false);
						EventQueue.invokeLater(new Runnable() {
							public void run() {
								viewer.fitToScreen();
							}
						});
					}
				}
			}
		});

	}
}
