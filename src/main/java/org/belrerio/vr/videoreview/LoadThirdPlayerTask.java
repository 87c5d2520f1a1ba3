/*
 * When run, loads the file into the third camera player unless that player is busy, in which case
 * nothing happens.
 */
package org.belrerio.vr.videoreview;

import java.io.File;

final class LoadThirdPlayerTask implements Runnable {
 private final File file;
 private BrowserWindow window;

 LoadThirdPlayerTask(BrowserWindow window, File file) {
   super();
   this.window = window;
   this.file = file;
 }

 @Override
public final void run() {
  if (!window.camera3.isBusy())
   window.loadCameraFiles(file, window.camera3);
 }

}
