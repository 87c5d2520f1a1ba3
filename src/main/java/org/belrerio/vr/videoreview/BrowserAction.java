/*
 * Carries out the browser window's menu commands, with each instance bound to one command string
 * fixed at construction. actionPerformed switches on that string and calls into the window, the
 * application singleton and the recording utilities, and commands it does not handle do nothing.
 * The window fields it reads, such as recordingDir, recordingTree and the split panes, must be set
 * before a command runs.
 */
package org.belrerio.vr.videoreview;

import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import org.belrerio.vr.app.startup.MainApp;
import org.belrerio.vr.model.settings.AppSettings;
import org.belrerio.vr.ui.splash.ErrorDialog;
import org.belrerio.vr.util.ScreenHelper;
import org.belrerio.vr.videoreview.probe.VideoUtils;

/**
 * Menu action of the browser window, selected by its command name.
 */
final class BrowserAction extends AbstractAction {
 private BrowserWindow window;
 /**
  * The command is also the action's name, so a menu item shows this string unless a bundle gives a
  * label.
  */
 private final String command;

 BrowserAction(BrowserWindow window, String command) {
  super(command);
  this.window = window;
  this.command = command;
 }

 @Override
public final void actionPerformed(ActionEvent e) {
  switch (command) {
  case "Exit":
   // same path as closing the window
   window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
   break;
  case "Import":
   File[] files = VideoUtils.chooseFiles(window.recordingDir, "Import recordings");
   if (files == null) {
    return;
   }
   if (!VideoUtils.isTimestampNamed(files)) {
    new ErrorDialog("Only recording folders (named by their timestamp) can be imported!");
    return;
   }
   for (File file : files) {
    // A recording whose folder name already exists in the recording folder is left where it is and
    // not overwritten.
    File target = new File(window.recordingDir, file.getName());
    if (!target.exists()) {
     VideoUtils.moveInBackground(file, target);
    }
   }
   // The count includes skipped folders, and the reload runs without waiting for the background
   // moves to finish.
   window.setStatusMessage("Import of " + files.length + " recording(s)...");
   window.reloadRecordings(null, false, false);
   break;
  case "Export":
   window.openExportManager();
   break;
  case "Rename":
   File selected = window.recordingTree.getSelectedFile();
   // Entries with one-character names are not renamed.
   if (selected != null && selected.getName().length() != 1) {
    new RenameRecordingAction(window).actionPerformed(e);
   }
   break;
  case "Delete":
   window.deleteSelected();
   break;
  case "Preferences":
   MainApp.getInstance().showConfigDialog();
   break;
  case "Refresh":
   window.refreshDevices();
   window.reloadRecordings(null, false, false);
   break;
  case "Home":
   // Returns the browser to the configured output folder.
   window.setRootFolder(new File(AppSettings.getOutputDir()));
   break;
  case "Sources1":
  case "Sources2":
  case "Sources4":
   // The digit after "Sources" gives the pane count: Sources1 shows only the top left pane,
   // Sources2 both top panes, and Sources4 all four.
   int sources = Integer.parseInt(command.substring(7));
   window.rightSplit.setVisible(sources > 1);
   window.leftSplit.getBottomComponent().setVisible(sources > 2);
   window.rightSplit.getBottomComponent().setVisible(sources > 2);
   // a shown side gets its half back from the edge where hiding left the divider
   window.mainSplit.setDividerLocation(0.5);
   window.leftSplit.setDividerLocation(0.5);
   window.rightSplit.setDividerLocation(0.5);
   window.mainSplit.revalidate();
   window.mainSplit.repaint();
   break;
  case "External":
   ScreenHelper.selectExternalMonitor();
   break;
  case "ScorePanel":
   window.toggleBottomPanel();
   break;
  case "About":
   JOptionPane.showMessageDialog(window, AppInfo.getAppName() + "\nVersion " + AppInfo.getVersion(),
     "About " + AppInfo.getAppName(), JOptionPane.INFORMATION_MESSAGE);
   break;
  case "HelpContent":
   JOptionPane.showMessageDialog(window, AppInfo.getTitle() + " " + AppInfo.getVersion(),
     "Help", JOptionPane.INFORMATION_MESSAGE);
   break;
  default:
   // Cut, Copy, Paste, DetailView, ListView, IconView, ThumbnailView,
   // Location, Up, Back, Forward, TOTD: no such function in this window
   break;
  }
 }
}
