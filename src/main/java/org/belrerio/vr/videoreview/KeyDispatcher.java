package org.belrerio.vr.videoreview;

import java.awt.KeyEventDispatcher;
import java.awt.event.KeyEvent;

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
  if (e.getID() == KeyEvent.KEY_PRESSED) {
   boolean remote = Settings.getInstance().getBoolean("remote_control");
   boolean master = Settings.getInstance().getBoolean("remote_control_master");
   if (!e.isAltDown() && (!e.isControlDown() || e.getKeyCode() == KeyEvent.VK_A)) {
      /**
       * Recording tree is not editable and video player has no
       * focus and context menu is not displayed.
       */
      if (e.getKeyCode() == KeyEvent.VK_SPACE && !MainApp.getInstance().hasPlayerFocus() && !window.recordingTree.isEditing() && !MainApp.getInstance().isContextMenuShown()) {
       long now = System.currentTimeMillis();
       if (now - window.lastUpdate <= 500 ||
        now - MainApp.getInstance().getLastRecordStart() <= 500 ||
        now - MainApp.getInstance().getLastRecordStop() <= 500 ||
        now - MainApp.getInstance().getLastPreviewStart() <= 300 ||
        now - MainApp.getInstance().getLastPreviewStop() <= 300)
        return true;

       window.lastUpdate = now;

       if (MainApp.getInstance().isRecording()) {
        window.stopRecording();
        if (remote && master) {
         RemoteControlApi.stopRecording();
        }
        if (Settings.getInstance().getBoolean("continuous_rec"))
         window.continueRecording();
       }
       else if (!MainApp.getInstance().isRecording()) {
        MainApp.getInstance().stopPlayback();
        if (Settings.getInstance().getBoolean("continuous_rec") && MainApp.getInstance().isPreviewPlaying()) // preview playing
         window.pauseRecording();
        window.startRecording(false /* rerun */);
        if (remote && master) {
         RemoteControlApi.startRecording();
        }
       }
       return true;
      }

      /**
       * Video player has no focus and context menu is not displayed.
       */
      else if (e.getKeyCode() == KeyEvent.VK_DELETE && !MainApp.getInstance().hasPlayerFocus() && !MainApp.getInstance().isContextMenuShown()) {
       window.deleteSelected();
       return true;
      }

      /**
       * The 1-4 keys open the single player for camera 1-4, except during
       * recording and when the player dialog is already shown.
       */
      else if (e.getKeyCode() == KeyEvent.VK_1 && !MainApp.getInstance().isRecording() && !MainApp.getInstance().getPlayerDialog().isVisible()) {
       window.stopAllPlayers();
       window.releasePlayers();
       if (Settings.getInstance().getBoolean("quarter_view"))
        MainApp.getInstance().openQuarterView(window.getCameraSource1().getDirectory(), window.getCameraSource1().getFile(), window.getCameraSource1().getTitle(), 0, 1, window.getCameraSource1().getOffset());
       MainApp.getInstance().getPlayerDialog().loadCamera(window.getCameraSource1().getFile());
       MainApp.getInstance().getPlayerDialog().handleKey(e);
       return true;
      }
      else if (e.getKeyCode() == KeyEvent.VK_2 && !MainApp.getInstance().isRecording() && !MainApp.getInstance().getPlayerDialog().isVisible()) {
       window.stopAllPlayers();
       window.releasePlayers();
       if (Settings.getInstance().getBoolean("quarter_view"))
        MainApp.getInstance().openQuarterView(window.getCameraSource1().getDirectory(), window.getCameraSource1().getFile(), window.getCameraSource1().getTitle(), 0, 2, window.getCameraSource1().getOffset());
       MainApp.getInstance().getPlayerDialog().loadCamera(window.getCameraSource2().getFile());
       MainApp.getInstance().getPlayerDialog().handleKey(e);
       return true;
      }
      else if (e.getKeyCode() == KeyEvent.VK_3 && !MainApp.getInstance().isRecording() && !MainApp.getInstance().getPlayerDialog().isVisible()) {
       window.stopAllPlayers();
       window.releasePlayers();
       if (Settings.getInstance().getBoolean("quarter_view"))
        MainApp.getInstance().openQuarterView(window.getCameraSource1().getDirectory(), window.getCameraSource1().getFile(), window.getCameraSource1().getTitle(), 0, 3, window.getCameraSource1().getOffset());
       MainApp.getInstance().getPlayerDialog().loadCamera(window.getCameraSource3().getFile());
       MainApp.getInstance().getPlayerDialog().handleKey(e);
       return true;
      }
      else if (e.getKeyCode() == KeyEvent.VK_4 && !MainApp.getInstance().isRecording() && !MainApp.getInstance().getPlayerDialog().isVisible()) {
       window.stopAllPlayers();
       window.releasePlayers();
       if (Settings.getInstance().getBoolean("quarter_view"))
        MainApp.getInstance().openQuarterView(window.getCameraSource1().getDirectory(), window.getCameraSource1().getFile(), window.getCameraSource1().getTitle(), 0, 4, window.getCameraSource1().getOffset());
       MainApp.getInstance().getPlayerDialog().loadCamera(window.getCameraSource4().getFile());
       MainApp.getInstance().getPlayerDialog().handleKey(e);
       return true;
      }

      /**
       * M handles the point-of-interest markers while the player dialog
       * is not shown.
       */
      else if (e.getKeyCode() == KeyEvent.VK_M && (MainApp.getInstance().getPlayerDialog() == null || !MainApp.getInstance().getPlayerDialog().isVisible())) {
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
       if (MainApp.getInstance().getPlayerDialog() != null && MainApp.getInstance().getPlayerDialog().isVisible()) {
        MainApp.getInstance().getPlayerDialog().handleKey(e);
       }
       else {
        MainApp.getInstance().keyHandler.handleKey(e);
       }
       return true;
      }
      else if (e.isControlDown() && e.getKeyCode() == KeyEvent.VK_A && !MainApp.getInstance().isContextMenuShown()) {
       window.recordingTree.setSelectionInterval(0, window.recordingTree.getRowCount());
       return true;
      }
      /**
       * If the player dialog is open, then send the key to the dialog.
       */
      else if (MainApp.getInstance().getPlayerDialog() != null && MainApp.getInstance().getPlayerDialog().isVisible()) {
       MainApp.getInstance().getPlayerDialog().handleKey(e);
       return true;
      }
      else if (e.getKeyCode() == KeyEvent.VK_ESCAPE && MainApp.getInstance().getOverlayWindow() != null && MainApp.getInstance().getOverlayWindow().isVisible()) {
       MainApp.getInstance().getOverlayWindow();
       OverlayWindow.handleKey(e);
       return true;
      }
      return false;
   }

   /**
    * Alt and Ctrl shortcuts go to the player dialog or to the first
    * player that has media loaded.
    */
   if (MainApp.getInstance().getPlayerDialog() != null && MainApp.getInstance().getPlayerDialog().isVisible()) {
    MainApp.getInstance().getPlayerDialog().handleKey(e);
   }
   else if (MainApp.getInstance().reviewPlayer != null && MainApp.getInstance().reviewPlayer.getPlayer().getMedia() != null) {
    MainApp.getInstance().reviewPlayer.handleKey(e);
   }
   else if (window.camera1 != null && window.camera1.getPlayer().getMedia() != null) {
    window.camera1.handleKey(e);
   }
   else if (window.camera2 != null && window.camera2.getPlayer().getMedia() != null) {
    window.camera2.handleKey(e);
   }
   else if (window.camera3 != null && window.camera3.getPlayer().getMedia() != null) {
    window.camera3.handleKey(e);
   }
   else if (window.camera4 != null && window.camera4.getPlayer().getMedia() != null) {
    window.camera4.handleKey(e);
   }

   return true;
  }

  return false;
 }
}
