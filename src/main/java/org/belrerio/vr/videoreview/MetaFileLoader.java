/*
 * Derives a recording name from a file and points the window's stats file at a matching .txt file
 * in the app data directory. It then loads match data from one source chosen by settings:
 * swiss_timing wins over match_info, and with neither set a MatchInfoLoader is executed.
 */
package org.belrerio.vr.videoreview;

import java.io.File;

import org.belrerio.vr.app.startup.MainApp;
import org.belrerio.vr.util.FileUtils2;
import org.belrerio.vr.videoreview.settings.Settings;

final class MetaFileLoader implements Runnable {
 private final File file;
 private BrowserWindow window;

 MetaFileLoader(BrowserWindow window, File file) {
   super();
   this.window = window;
   this.file = file;
 }

 @Override
public final void run() {
  String directoryName = file.getName();
  // Names under three characters are replaced by the parent folder's name, so a file "A" inside
  // folder "final" gives final.txt.
  if (file.getName().length() < 3) {
   File f = file.getParentFile();
   directoryName = f.getName();
  }

  window.statsFile = new File(MainApp.getInstance().getDataDirPath() + "/" + directoryName + ".txt");
  MainApp.getInstance().getLogger().info("Loaded metafile: " + window.statsFile.getAbsolutePath());

  if (Settings.getInstance().getBoolean("swiss_timing")) {
   window.loadMetadata(directoryName);
  }
  else if (Settings.getInstance().getBoolean("match_info")) {
   window.applyMatchInfo(FileUtils2.readJsonElement(directoryName, "matchinfo"));
  }
  else {
   MatchInfoLoader loader = new MatchInfoLoader(window, directoryName);
   loader.execute();
  }
 }
}
