package org.belrerio.vr.videoreview;

import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.SwingWorker;

import org.belrerio.vr.app.startup.MainApp;
import org.belrerio.vr.util.FileUtils2;

/**
 * SwingWorker thread class which retrieves the recording info
 * from the metadata file and refreshes the display in the
 * browser window with this info.
 */
final class MatchInfoLoader extends SwingWorker {

    /**
     * The main panel with all its
     * Swing components.
     */
    private BrowserWindow panel;

    /**
     * Name of the recording without the path.
     */
    private final String recordingName;

    /**
     * @param panel main panel
     * @param recordingName the recording name without the path
     */
    MatchInfoLoader(BrowserWindow panel, String recordingName) {
        // The panel gets its statsFile field set here, and its result panel is shown or hidden.
        this.panel = panel;

        this.recordingName = recordingName;
    } //MatchInfoLoader

    @Override
    protected final Object doInBackground() {
        // No background work is done. The result is ignored, and everything happens in done().
        return "";
    } //doInBackground

    @Override
    protected final void done() {
        // done() runs on the EDT, so the result panel can be updated directly.
        loadMatchInfo();
    } //done

    /**
     * Checks if info is available in the meta data file
     * for the selected recording and sets the info lines.
     *
     * @return empty string at completion
     */
    private String loadMatchInfo() {
        // get the file name for the metadata file of the recording
        panel.statsFile = new File(MainApp.getInstance().getDataDirPath() + "/"
                + recordingName + ".txt");

        try {
            // The metadata file is <data dir>/<recording name>.txt. That is the same naming used
            // by OpenRecordingAction and RenameRecordingAction.
            if (panel.statsFile.isFile()) {
                // metadata file found and recording is selected

                // make the match info panel visible again
                if (panel.resultPanel != null && !panel.resultPanel.isVisible()) {
                    panel.resultPanel.setVisible(true);
                }

                // read the match info tag from the metadata file
                String matchinfo;
                // An empty string from readJsonString is treated as "no matchinfo tag" below.
                matchinfo = FileUtils2.readJsonString(panel.statsFile,
                        "matchinfo");

                // Empty match info hides the panel, even though it was just made visible above.
                if (matchinfo.equals("")) {
                    // no match info tag was found
                    panel.resultPanel.setVisible(false);
                } else {
                    // match info available -> show it in the match info panel
                    final String infoLine = matchinfo.replaceAll(";", ", ");
                    // show match info icon
                    panel.resultPanel.getLabel(0)
                            .setIcon(new ImageIcon(this.getClass()
                                    .getResource("/org/belrerio/vr/resources/info.png")));
                    // load text into panel
                    panel.resultPanel.getLabel(0).setText(infoLine);
                }
            } else {
                // metadata file not found -> hide match info panel
                if (panel.resultPanel.isVisible()) {
                    // The panel is hidden only if it is currently visible.
                    panel.resultPanel.setVisible(false);
                }
            }
        } catch (Exception ex) {
            // Any exception is printed and swallowed, and the result panel keeps whatever state it
            // had reached.
            ex.printStackTrace();
        }

        return "";
    } //loadMatchInfo

} //MatchInfoLoader
