/*
 * When run, loads the file into the first camera player unless that player is busy, in which case
 * nothing happens.
 */
package org.belrerio.vr.videoreview;

import java.io.File;

final class LoadFirstPlayerTask implements Runnable {
 private final File file;
 private BrowserWindow window;

 LoadFirstPlayerTask(BrowserWindow window, File file) {
   super();
   this.window = window;
   this.file = file;
 }

 @Override
public final void run() {
  if (!window.camera1.isBusy())
   window.loadCameraFiles(file, window.camera1);
 }

}
