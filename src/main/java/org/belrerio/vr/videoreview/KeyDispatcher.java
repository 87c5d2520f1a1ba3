package org.belrerio.vr.videoreview;

import java.awt.EventQueue;
import java.awt.KeyEventDispatcher;
import java.awt.event.KeyEvent;

import javax.swing.text.JTextComponent;

import org.belrerio.vr.app.startup.MainApp;
import org.belrerio.vr.remote.RemoteControlApi;
import org.belrerio.vr.videoreview.settings.Settings;

/**
 * Global keyboard shortcuts of the browser window.
 */
final class KeyDispatcher implements KeyEventDispatcher {
 private BrowserWindow window;

 KeyDispatcher(BrowserWindow window) {
   super();
   this.window = window;
 }

 @Override
public final boolean dispatchKeyEvent(KeyEvent e) {
  // Only key presses outside text fields are handled. Returning true consumes the event, so no
  // other component receives it.
  if (e.getID() == KeyEvent.KEY_PRESSED && !(e.getComponent() instanceof JTextComponent)) {
   boolean remote = Settings.getInstance().getBoolean("remote_control");
   boolean master = Settings.getInstance().getBoolean("remote_control_master");
   // Ctrl is allowed here only with A. Other Ctrl and all Alt combinations fall through to the
   // block further down.
   if (!e.isAltDown() && (!e.isControlDown() || e.getKeyCode() == KeyEvent.VK_A)) {
      /**
       * Recording tree is not editable and video player has no
       * focus and context menu is not displayed.
       */
      if (e.getKeyCode() == KeyEvent.VK_SPACE && !MainApp.getInstance().hasPlayerFocus() && !window.recordingTree.isEditing() && !window.contextMenu.isVisible()) {
       // Debounce: the key is swallowed within 500 ms of the last toggle or a recording start or
       // stop, and within 300 ms of a preview start or stop. A press at 1000 after a lastUpdate of
       // 700 is ignored.
       long now = System.currentTimeMillis();
       if (now - window.lastUpdate <= 500 ||
        now - MainApp.getInstance().getRecordingStartTime() <= 500 ||
        now - MainApp.getInstance().getRecordingStopTime() <= 500 ||
        now - MainApp.getInstance().getPreviewStartTime() <= 300 ||
        now - MainApp.getInstance().getPreviewStopTime() <= 300)
        return true;

       // Stamped only when the toggle goes ahead, so ignored presses do not extend the wait.
       window.lastUpdate = now;

       if (MainApp.getInstance().isRecording()) {
        window.stopRecording();
        if (remote && master) {
         RemoteControlApi.stopRecording();
        }
        // In continuous mode, live recording restarts straight after the stop.
        if (Settings.getInstance().getBoolean("continuous_rec"))
         window.startLiveRecording();
       }
       else if (!MainApp.getInstance().isRecording()) {
        MainApp.getInstance().getBrowserWindow().stopCameras();
        // A running live recording is paused before the new recording starts.
        if (Settings.getInstance().getBoolean("continuous_rec") && MainApp.getInstance().isLiveRecording()) // preview playing
         window.pauseRecording();
        window.startRecording(false /* rerun */);
        // The remote is told only when both remote_control and remote_control_master are set.
        if (remote && master) {
         RemoteControlApi.startRecording();
        }
       }
       return true;
      }

      /**
       * Video player has no focus and context menu is not displayed.
       */
      else if (e.getKeyCode() == KeyEvent.VK_DELETE && !MainApp.getInstance().hasPlayerFocus() && !window.contextMenu.isVisible()) {
       window.deleteSelected();
       return true;
      }

      /**
       * The 1-4 keys open the single player for camera 1-4, except during
       * recording and when the player dialog is already shown.
       */
      else if (e.getKeyCode() == KeyEvent.VK_1 && !MainApp.getInstance().isRecording() && (MainApp.getInstance().getViewerWindow() == null || !MainApp.getInstance().getViewerWindow().isVisible())) {
       // Players are stopped and reset before the export opens the viewer.
       window.stopCameras();
       window.resetCameras();
       window.getCamera1().exportFromPoint(null);
       // Queued, so the viewer receives the same key once it exists.
       forwardToViewer(e);
       return true;
      }
      else if (e.getKeyCode() == KeyEvent.VK_2 && !MainApp.getInstance().isRecording() && (MainApp.getInstance().getViewerWindow() == null || !MainApp.getInstance().getViewerWindow().isVisible())) {
       // With quarter_view set, keys 2 to 4 also export from camera 1's player.
       window.stopCameras();
       window.resetCameras();
       (Settings.getInstance().getBoolean("quarter_view") ? window.getCamera1() : window.getCamera2()).exportFromPoint(null);
       forwardToViewer(e);
       return true;
      }
      else if (e.getKeyCode() == KeyEvent.VK_3 && !MainApp.getInstance().isRecording() && (MainApp.getInstance().getViewerWindow() == null || !MainApp.getInstance().getViewerWindow().isVisible())) {
       window.stopCameras();
       window.resetCameras();
       (Settings.getInstance().getBoolean("quarter_view") ? window.getCamera1() : window.getCamera3()).exportFromPoint(null);
       forwardToViewer(e);
       return true;
      }
      else if (e.getKeyCode() == KeyEvent.VK_4 && !MainApp.getInstance().isRecording() && (MainApp.getInstance().getViewerWindow() == null || !MainApp.getInstance().getViewerWindow().isVisible())) {
       window.stopCameras();
       window.resetCameras();
       (Settings.getInstance().getBoolean("quarter_view") ? window.getCamera1() : window.getCamera4()).exportFromPoint(null);
       forwardToViewer(e);
       return true;
      }

      /**
       * M handles the point-of-interest markers while the player dialog
       * is not shown.
       */
      else if (e.getKeyCode() == KeyEvent.VK_M && (MainApp.getInstance().getViewerWindow() == null || !MainApp.getInstance().getViewerWindow().isVisible())) {
       window.exportMarkers("poi");
       return true;
      }
      else if (e.getKeyCode() == KeyEvent.VK_SUBTRACT ||
        e.getKeyCode() == KeyEvent.VK_MINUS ||
        e.getKeyCode() == KeyEvent.VK_PLUS ||
        e.getKeyCode() == KeyEvent.VK_ADD ||
          e.getKeyCode() == KeyEvent.VK_P ||
          e.getKeyCode() == KeyEvent.VK_X ||
          e.getKeyCode() == KeyEvent.VK_Y) {
       // These keys go to the player dialog if shown, otherwise to the active panel. They are
       // consumed even when neither exists.
       if (MainApp.getInstance().getViewerWindow() != null && MainApp.getInstance().getViewerWindow().isVisible()) {
        MainApp.getInstance().getViewerWindow().keyPressed(e);
       }
       else if (MainApp.getInstance().activePanel != null) {
        MainApp.getInstance().activePanel.handleKey(e);
       }
       return true;
      }
      else if (e.isControlDown() && e.getKeyCode() == KeyEvent.VK_A && !window.contextMenu.isVisible()) {
       // Selects every row of the recording tree.
       window.recordingTree.setSelectionInterval(0, window.recordingTree.getRowCount());
       return true;
      }
      /**
       * If the player dialog is open, then send the key to the dialog.
       */
      else if (MainApp.getInstance().getViewerWindow() != null && MainApp.getInstance().getViewerWindow().isVisible()) {
       MainApp.getInstance().getViewerWindow().keyPressed(e);
       return true;
      }
      // Other plain keys are not consumed, so normal component handling still sees them.
      return false;
   }

   /**
    * Alt and Ctrl shortcuts go to the player dialog or to the first
    * player that has media loaded.
    */
   if (MainApp.getInstance().getViewerWindow() != null && MainApp.getInstance().getViewerWindow().isVisible()) {
    MainApp.getInstance().getViewerWindow().keyPressed(e);
   }
   else if (MainApp.getInstance().activePanel != null && !MainApp.getInstance().activePanel.getFrames().isEmpty()) {
    MainApp.getInstance().activePanel.handleKey(e);
   }
   else if (window.camera1 != null && !window.camera1.getFrames().isEmpty()) {
    window.camera1.handleKey(e);
   }
   else if (window.camera2 != null && !window.camera2.getFrames().isEmpty()) {
    window.camera2.handleKey(e);
   }
   else if (window.camera3 != null && !window.camera3.getFrames().isEmpty()) {
    window.camera3.handleKey(e);
   }
   else if (window.camera4 != null && !window.camera4.getFrames().isEmpty()) {
    window.camera4.handleKey(e);
   }

   // Alt and Ctrl shortcuts are always consumed, even when no player takes them.
   return true;
  }

  return false;
 }

 /**
  * Hands the key to the viewer once it has been opened, so it selects the
  * camera or quadrant there.
  */
 private static void forwardToViewer(final KeyEvent e) {
  // Runs after the current event is processed. The viewer may still be absent, hence the null
  // check.
  EventQueue.invokeLater(new Runnable() {
   public void run() {
    if (MainApp.getInstance().getViewerWindow() != null)
     MainApp.getInstance().getViewerWindow().keyPressed(e);
   }
  });
 }
}
