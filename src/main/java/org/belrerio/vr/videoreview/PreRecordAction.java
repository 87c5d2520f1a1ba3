/*
 * Handles the preview button. A press is dropped while captures are pending outside preview, or
 * within 300 ms of the last window update or of any recording or preview start or stop; otherwise
 * preview is toggled.
 */
package org.belrerio.vr.videoreview;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.belrerio.vr.app.startup.MainApp;

final class PreRecordAction extends AbstractAction {
 private BrowserWindow window;

 PreRecordAction(BrowserWindow window) {
  super();
  this.window = window;
 }

 @Override
public final void actionPerformed(ActionEvent e) {
  long now = System.currentTimeMillis();

  /**
   * Resource conflict.
   */
  if (window.activeCaptureCount() > 0 && !MainApp.getInstance().isPreviewing()) {
   MainApp.getInstance().getLogger().fine("PRE ignored - pending players: " + window.activeCaptureCount());
   return;
  }

  /**
   * Ignore presses that follow another action too closely.
   */
  else if (now - window.lastUpdate <= 300 ||
    now - MainApp.getInstance().getRecordingStartTime() <= 300 ||
    now - MainApp.getInstance().getRecordingStopTime() <= 300 ||
    now - MainApp.getInstance().getPreviewStartTime() <= 300 ||
    now - MainApp.getInstance().getPreviewStopTime() <= 300) {
   // For example, preview stopped at 1000 ms and a press at 1250 ms are 250 ms apart, within 300,
   // so the press is ignored.
   MainApp.getInstance().getLogger().fine("PRE ignored");
   return;
  }

  /**
   * Stop the preview while it is active or a recording runs, else start it.
   */
  else if (MainApp.getInstance().isPreviewing() || MainApp.getInstance().isRecording() || MainApp.getInstance().isLiveRecording()) {
   // A running recording also leads here, so the press stops the preview instead of starting one.
   window.stopPreview();
  }
  else {
   window.startPreview();
  }
 }
}
