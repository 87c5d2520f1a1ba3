/*
 * Handles OK: checks every settings panel, and only if all pass saves them and applies the new
 * settings to the main window, viewer window and status bar before hiding the dialog.
 */
package org.belrerio.vr.videoreview;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JPanel;

import org.belrerio.vr.app.startup.MainApp;
import org.belrerio.vr.videoreview.settings.Settings;

final class ConfirmButtonListener implements ActionListener {
    private PreferencesDialog owner;

    ConfirmButtonListener(PreferencesDialog owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The && chain stops at the first panel that rejects its input; then nothing is saved and
        // the dialog stays open.
        boolean valid = owner.generalPanel.isInputValid() &&
                owner.recordingPanel.isInputValid() &&
                owner.reviewPanel.isInputValid() &&
                owner.setPanel.isInputValid() &&
                owner.interfacesPanel.isInputValid() &&
                owner.remoteControlPanel.isInputValid();
        if (valid) {
            owner.generalPanel.saveSettings();
            owner.recordingPanel.saveSettings();
            owner.reviewPanel.saveSettings();
            owner.setPanel.saveSettings();
            owner.interfacesPanel.saveSettings();
            owner.remoteControlPanel.saveSettings();
            // The control panel is rebuilt with timing controls if either the result_panel or the
            // swiss_timing setting is on.
            boolean timeControl = Settings.getInstance().getBoolean("result_panel") || Settings.getInstance().getBoolean("swiss_timing");
            final JPanel cp = owner.mainFrame.buildControlPanel(timeControl);
            owner.mainFrame.setBottomPanel(cp);
            owner.mainFrame.refreshDevices();
            owner.mainFrame.setRootFolder(new File(org.belrerio.vr.model.settings.AppSettings.getOutputDir()));
            if (MainApp.getInstance().getViewerWindow() != null) {
                final VideoViewerWindow vvw = MainApp.getInstance().getViewerWindow();
                // Disposing first makes the window non-displayable, which AWT requires before its
                // decoration can be changed.
                vvw.dispose();

                vvw.setUndecorated(Settings.getInstance().getBoolean("undecorated_view"));
            }
            // Queued on the event thread, so the status bar update runs after this handler
            // finishes.
            EventQueue.invokeLater(new StatusUpdateTask(owner));
            owner.mainFrame.updatePanels();
            MainApp.getInstance().closeViewer();
            BrowserWindow.reloadSettings();
            owner.setVisible(false);
        }
    }

}
