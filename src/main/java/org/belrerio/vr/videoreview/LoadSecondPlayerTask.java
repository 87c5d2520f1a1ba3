/*
 * When run, loads the file into the second camera player unless that player is busy, in which case
 * nothing happens.
 */
package org.belrerio.vr.videoreview;

import java.io.File;

final class LoadSecondPlayerTask implements Runnable {
 private final File file;
 private BrowserWindow window;

 LoadSecondPlayerTask(BrowserWindow window, File file) {
   super();
   this.window = window;
   this.file = file;
 }

 @Override
public final void run() {
  if (!window.camera2.isBusy())
   window.loadCameraFiles(file, window.camera2);
 }

}
