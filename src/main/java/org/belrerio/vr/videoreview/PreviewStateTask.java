/*
 * Blocks the calling thread, polling every 100 ms, and then puts the window into preview mode. The
 * preview button gets its stop icons, and recording and the recording tree are disabled. All four
 * cameras show their preview with their sliders disabled, and their info labels are refreshed.
 * Finally match data is applied from the game state, or the result panel is updated, depending on
 * settings.
 */
package org.belrerio.vr.videoreview;

import org.belrerio.vr.app.startup.MainApp;
import org.belrerio.vr.videoreview.settings.Settings;

/**
 * Switches the window to preview mode once the last preview start and
 * the last update are at least 300 ms old.
 */
final class PreviewStateTask implements Runnable {
 private BrowserWindow window;

 PreviewStateTask(BrowserWindow window) {
  super();
  this.window = window;
 }

 @Override
public final void run() {
  long now = System.currentTimeMillis();
  // Example: preview started at 1000 ms, so at 1150 the test 850 < 1000 holds and the loop sleeps;
  // at 1300 the test 1000 < 1000 fails and the loop ends. Interrupts are swallowed and polling
  // continues.
  while (now - 300 < MainApp.getInstance().getPreviewStartTime() || now - 300 < window.lastUpdate) {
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
  window.camera1.getSlider().setEnabled(false);
  window.camera2.getSlider().setEnabled(false);
  window.camera3.getSlider().setEnabled(false);
  window.camera4.getSlider().setEnabled(false);

  // Cameras with index 0 keep label 1 as it was, and the others show the name selected in their
  // camera combo.
  if (window.camera1.getCameraIndex() != 0) {
   window.camera1.getInfoPanel().getLabel(1).setText(window.camera1.getCameraCombo().getSelectedItem().toString());
  }
  if (window.camera2.getCameraIndex() != 0) {
   window.camera2.getInfoPanel().getLabel(1).setText(window.camera2.getCameraCombo().getSelectedItem().toString());
  }
  if (window.camera3.getCameraIndex() != 0) {
   window.camera3.getInfoPanel().getLabel(1).setText(window.camera3.getCameraCombo().getSelectedItem().toString());
  }
  if (window.camera4.getCameraIndex() != 0) {
   window.camera4.getInfoPanel().getLabel(1).setText(window.camera4.getCameraCombo().getSelectedItem().toString());
  }

  // Labels 0 and 4 are cleared on every camera.
  window.camera1.getInfoPanel().getLabel(0).setText("");
  window.camera2.getInfoPanel().getLabel(0).setText("");
  window.camera3.getInfoPanel().getLabel(0).setText("");
  window.camera4.getInfoPanel().getLabel(0).setText("");
  window.camera1.getInfoPanel().getLabel(4).setText("");
  window.camera2.getInfoPanel().getLabel(4).setText("");
  window.camera3.getInfoPanel().getLabel(4).setText("");
  window.camera4.getInfoPanel().getLabel(4).setText("");

  // swiss_timing wins over result_panel, and with neither set no match data is refreshed.
  if (Settings.getInstance().getBoolean("swiss_timing")) {
   window.applyMetadata(MainApp.getInstance().getGameState());
  }
  else if (Settings.getInstance().getBoolean("result_panel"))
   window.updateResultPanel();
 }

}
