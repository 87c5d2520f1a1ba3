/*
 * Shows the license wizard, verifies the license again, then retitles the window with the app
 * title and the license description, so the title reflects the license just verified.
 */
package org.belrerio.vr.videoreview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.belrerio.vr.app.startup.MainApp;
import org.belrerio.vr.videoreview.license.LicenseInfo;
import org.belrerio.vr.videoreview.license.LicenseManager2;

final class TitleUpdateListener implements ActionListener {
 private BrowserWindow window;

 TitleUpdateListener(BrowserWindow window) {
   super();
   this.window = window;
 }

 @Override
public final void actionPerformed(ActionEvent e) {
  LicenseManager2.showWizard();
  MainApp.getInstance().verifyLicense();
  window.setTitle(AppInfo.getTitle() + " - License: " + LicenseInfo.describe());
 }
}
