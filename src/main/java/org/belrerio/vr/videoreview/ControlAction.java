package org.belrerio.vr.videoreview;

import java.awt.EventQueue;
import java.awt.Point;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.belrerio.vr.app.startup.MainApp;
import org.belrerio.vr.settings.Settings;

/**
 * An Action implementation that can execute various common tasks on a CameraReviewPanel instance.
 * The kind of task that is performed depends on the ActionCommandKey of the ControlAction instance in question:
 * "Previous" = Jump to previous frame
 * "Next" =  Jump to next frame
 * "Forward" = Play forward at the configured forward/rewind fps
 * "Rewind" = Play backward at the configured forward/rewind fps
 * "ZoomIn" = Zoom in in the CameraReviewPanel instance that this is attached to
 * "ZoomOut" = Zoom out in the CameraReviewPanel instance that this is attached to
 * "Sync" = Only prints "Sync"
 * "GPU" = No action.
 *
 */
public final class ControlAction extends AbstractAction {

	/** A reference to the CameraReviewPanel instance that this is attaches to. */
	CameraReviewPanel panel;
	
	
	
	/**
	 * Instantiates a new ControlAction instance.
	 * 
	 * @param panel A reference to the CameraReviewPanel instance that this is attaches to.
	 * @param command The ActionCommandKey of this Action instance.
	 */
	public ControlAction(CameraReviewPanel panel, String command) {
		super();
		this.panel = panel;
		putValue(Action.ACTION_COMMAND_KEY, command);
	}
	
	
	/**
	 * Implements the interface's method.
	 * Executes the control instruction given by this Action instance's ActionCommandKey.
	 * 
	 * @param event The event triggering this method.
	 */
	@Override
	public final void actionPerformed(final ActionEvent event) {
		
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				
				// forward instruction to the CameraReviewPanel instance...
				final String command = event.getActionCommand();
				
				if (command.equals("Previous")) {
					// ...to select the former frame
					panel.previousFrame();
				}
				else
				if (command.equals("Next")) {
					// ...to select the next frame
					panel.nextFrame();		
				}
				else
				if (command.equals("ZoomOut")) {
					// ...to zoom out of the content frame
					panel.zoomBy(false);	
					
				}
				else
				if (command.equals("ZoomIn")) {
					// ...to zoom into the content frame
					panel.zoomBy(true);
				}
				else
				if (command.equals("Forward")) {
					// ...to start auto-playing the content frame
					panel.playForward(Integer.valueOf(Settings.getForwardRewindFps()));
				}
				else
				if (command.equals("Rewind")) {
					// ...to start auto-playing the content frame in reverse
					panel.playBackward(Integer.valueOf(Settings.getForwardRewindFps()));
				}
				else
				if (command.equals("Play")) {
					// ...to start auto-playing the content frame
					panel.play();
					MainApp.getInstance().activePanel = panel;
				}
				else
				if (command.equals("PlayForce")) {
					// ...to UI _and_ force to start auto-playing the content frame
					panel.forcePlay(null);
					MainApp.getInstance().activePanel = panel;
				}
				else
				if (command.equals("StopForce")) {
					// ...to UI _and_ force stop auto-playing the content frame
					panel.stopPlayback();
				}
				else
				if (command.equals("FitToScreen")) {
					// ...to fit the content frame in the window
					panel.fitToScreen();
				}
				else
				if (command.equals("Sync")) {
					// ...only reported on the console
					System.out.println("Sync");
				}
				else
				if (command.equals("GPU")) {
					// no action
				} 
				else
				if (command.equals("Fullscreen")) {
					// ...to toggle fullscreen mode
					
					panel.toggleFullscreen((Point) null);
				}
				else
				if (command.equals("Camsettings")) {				
					if(panel.settingsPanel1.isVisible()){
						panel.settingsPanel1.setEnabled(false);
						panel.settingsPanel1.setVisible(false);
					} else {
						panel.settingsPanel1.setEnabled(true);
						panel.settingsPanel1.setVisible(true);
					}
					
					if(panel.settingsPanel2.isVisible()){
						panel.settingsPanel2.setEnabled(false);
						panel.settingsPanel2.setVisible(false);
					} else {
						panel.settingsPanel2.setEnabled(true);
						panel.settingsPanel2.setVisible(true);
					}
					
					if(panel.settingsPanel3.isVisible()){
						panel.settingsPanel3.setEnabled(false);
						panel.settingsPanel3.setVisible(false);
					} else {
						panel.settingsPanel3.setEnabled(true);
						panel.settingsPanel3.setVisible(true);
					}
					
					if(panel.settingsPanel4.isVisible()){
						panel.settingsPanel4.setEnabled(false);
						panel.settingsPanel4.setVisible(false);
					} else {
						panel.settingsPanel4.setEnabled(true);
						panel.settingsPanel4.setVisible(true);
					}
					panel.updateSettingsVisibility();
				} 
				else
				if (command.equals("POIMarker")) {
					panel.browser.exportMarkers("poi");
				}
				
			}
         });

	}
}
