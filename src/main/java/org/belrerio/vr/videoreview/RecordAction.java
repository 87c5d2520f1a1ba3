/*
 * Handles the record button as a toggle: a running recording or live recording is stopped,
 * otherwise a new recording starts. Both paths ignore presses within 500 ms of the last update or
 * of a recording start or stop, or within 300 ms of a preview start or stop.
 */
package org.belrerio.vr.videoreview;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.belrerio.vr.app.startup.MainApp;

final class RecordAction extends AbstractAction {
 private BrowserWindow window;

 RecordAction(BrowserWindow window) {
  super();
  this.window = window;
 }

 @Override
public final void actionPerformed(ActionEvent e) {
  long now = System.currentTimeMillis();

  /**
   * Record pressed while recording or while the preview plays stops it.
   */
  if (MainApp.getInstance().isRecording() || MainApp.getInstance().isLiveRecording()) {
   // Example: a recording started at 10000 ms and a press at 10400 ms are 400 ms apart, within
   // 500, so recording continues.
   if (now - window.lastUpdate <= 500||
     now - MainApp.getInstance().getRecordingStartTime() <= 500 ||
     now - MainApp.getInstance().getRecordingStopTime() <= 500 ||
     now - MainApp.getInstance().getPreviewStartTime() <= 300 ||
     now - MainApp.getInstance().getPreviewStopTime() <= 300)
    return;
   window.stopRecording();
  }

  /**
   * Otherwise recording starts once no players are pending and
   * recent actions have settled.
   */
  else {
   // Cameras are stopped before any check, so a press that is then ignored has still stopped them.
   MainApp.getInstance().getBrowserWindow().stopCameras();
   if (window.activeCaptureCount() > 0) {
    MainApp.getInstance().getLogger().info("RECORD ignored - pending players: " + window.activeCaptureCount());
    return;
   }
   else if (now - window.lastUpdate <= 500 ||
     now - MainApp.getInstance().getRecordingStartTime() <= 500 ||
     now - MainApp.getInstance().getRecordingStopTime() <= 500 ||
     now - MainApp.getInstance().getPreviewStartTime() <= 300 ||
     now - MainApp.getInstance().getPreviewStopTime() <= 300)
    return;
   else if (MainApp.getInstance().isPreviewing() || MainApp.getInstance().isRecording()) return;
   // Reached only with no pending captures and no preview running; false is passed for rerun.
   window.startRecording(false /* rerun */);
  }
 }
}
