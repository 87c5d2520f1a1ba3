package org.belrerio.vr.videoreview;

import org.belrerio.vr.app.startup.MainApp;
import org.belrerio.vr.videoreview.settings.Settings;

/**
 * Switches the window to preview mode once the last preview start and
 * the last update are at least 300 ms old.
 */
final class StopPreviewTask implements Runnable {
 private BrowserWindow window;

 StopPreviewTask(BrowserWindow window) {
  super();
  this.window = window;
 }

 @Override
public final void run() {
  long now = System.currentTimeMillis();
  while (now - 300 < MainApp.getInstance().getLastPreviewStart() || now - 300 < window.lastUpdate) {
   try {
    Thread.sleep(100);
   }
   catch (InterruptedException ex) {
   }
   now = System.currentTimeMillis();
  }

  window.previewButton.setIcon(window.stopPrevIcon);
  window.previewButton.setRolloverIcon(window.stopPrevRolloverIcon);
  window.previewButton.setPressedIcon(window.stopPrevPressedIcon);
  window.previewButton.setToolTipText("Stop preview");
  window.recordButton.setEnabled(false);
  window.recordButton.setToolTipText(null);
  window.recordingScroll.setEnabled(false);
  window.recordingTree.setEnabled(false);
  window.camera1.showPreview();
  window.camera2.showPreview();
  window.camera3.showPreview();
  window.camera4.showPreview();
  window.camera1.getControls().setEnabled(false);
  window.camera2.getControls().setEnabled(false);
  window.camera3.getControls().setEnabled(false);
  window.camera4.getControls().setEnabled(false);

  if (window.camera1.getSourceIndex() != 0) {
   window.camera1.getStatusBar().getField(1).setText((String)window.camera1.getSourceBox().getSelectedItem());
  }
  if (window.camera2.getSourceIndex() != 0) {
   window.camera2.getStatusBar().getField(1).setText((String)window.camera2.getSourceBox().getSelectedItem());
  }
  if (window.camera3.getSourceIndex() != 0) {
   window.camera3.getStatusBar().getField(1).setText((String)window.camera3.getSourceBox().getSelectedItem());
  }
  if (window.camera4.getSourceIndex() != 0) {
   window.camera4.getStatusBar().getField(1).setText((String)window.camera4.getSourceBox().getSelectedItem());
  }

  window.camera1.getStatusBar().getField(0).setText("");
  window.camera2.getStatusBar().getField(0).setText("");
  window.camera3.getStatusBar().getField(0).setText("");
  window.camera4.getStatusBar().getField(0).setText("");
  window.camera1.getStatusBar().getField(4).setText("");
  window.camera2.getStatusBar().getField(4).setText("");
  window.camera3.getStatusBar().getField(4).setText("");
  window.camera4.getStatusBar().getField(4).setText("");

  if (Settings.getInstance().getBoolean("swiss_timing")) {
   window.showSwissResults(MainApp.getInstance().getSwissTimingData());
  }
  else if (Settings.getInstance().getBoolean("result_panel"))
   window.updateWebcamWindow();
 }

}
