package org.belrerio.vr.videoreview;

import java.awt.EventQueue;
import java.awt.Point;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.belrerio.vr.app.startup.MainApp;
import org.belrerio.vr.model.settings.AppSettings;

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
		
		// Every command runs later on the event dispatch thread, so this handler returns before
		// the panel reacts.
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				
				// forward instruction to the CameraReviewPanel instance...
				final String command = event.getActionCommand();
				
				// The command is read from the event, not from this action's key; an unknown
				// command matches no branch and does nothing.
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
					panel.zoom(false);	
					
				}
				else
				if (command.equals("ZoomIn")) {
					// ...to zoom into the content frame
					panel.zoom(true);
				}
				else
				if (command.equals("Forward")) {
					// ...to start auto-playing the content frame
					panel.speedUp(Integer.valueOf(AppSettings.getForwardRewindFps()));
				}
				else
				if (command.equals("Rewind")) {
					// ...to start auto-playing the content frame in reverse
					panel.slowDown(Integer.valueOf(AppSettings.getForwardRewindFps()));
				}
				else
				if (command.equals("Play")) {
					// ...to start auto-playing the content frame
					panel.togglePlayback();
					// The panel becomes the app-wide active panel on every toggle, whether
					// playback started or stopped.
					MainApp.getInstance().activePanel = panel;
				}
				else
				if (command.equals("PlayForce")) {
					// ...to UI _and_ force to start auto-playing the content frame
					panel.startPlayback(null);
					// Also marks this panel as the active one, as the "Play" toggle does.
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
					
					panel.exportFromPoint((Point) null);
				}
				else
				if (command.equals("Camsettings")) {				
					// Each control's enabled state follows its visibility, so a hidden control
					// never stays enabled; the four are toggled independently.
					if(panel.cameraCombo.isVisible()){
						panel.cameraCombo.setEnabled(false);
						panel.cameraCombo.setVisible(false);
					} else {
						panel.cameraCombo.setEnabled(true);
						panel.cameraCombo.setVisible(true);
					}
					
					if(panel.resolutionCombo.isVisible()){
						panel.resolutionCombo.setEnabled(false);
						panel.resolutionCombo.setVisible(false);
					} else {
						panel.resolutionCombo.setEnabled(true);
						panel.resolutionCombo.setVisible(true);
					}
					
					if(panel.codecCombo.isVisible()){
						panel.codecCombo.setEnabled(false);
						panel.codecCombo.setVisible(false);
					} else {
						panel.codecCombo.setEnabled(true);
						panel.codecCombo.setVisible(true);
					}
					
					if(panel.gpuCheckBox.isVisible()){
						panel.gpuCheckBox.setEnabled(false);
						panel.gpuCheckBox.setVisible(false);
					} else {
						panel.gpuCheckBox.setEnabled(true);
						panel.gpuCheckBox.setVisible(true);
					}
					// Called after all four toggles, so it sees their new visibility.
					panel.updateGpuControls();
				} 
				else
				if (command.equals("POIMarker")) {
					// Markers are exported under the "poi" type key.
					panel.browserWindow.exportMarkers("poi");
				}
				
			}
         });

	}
}
