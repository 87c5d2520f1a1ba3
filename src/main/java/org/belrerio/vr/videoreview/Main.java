package org.belrerio.vr.videoreview;

import java.awt.Cursor;
import java.io.File;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;

import org.bytedeco.ffmpeg.global.avformat;
import org.bytedeco.ffmpeg.global.avutil;
import org.bytedeco.javacpp.Loader;
import org.belrerio.vr.app.startup.MainApp;
import org.belrerio.vr.config.core.Config;
import org.belrerio.vr.request.ui.ErrorDialog;
import org.belrerio.vr.request.ui.Requests;
import org.belrerio.vr.request.ui.SplashScreen;
import org.belrerio.vr.videoreview.license.LicenseAgreementDialog;
import org.belrerio.vr.videoreview.license.LicenseDialogs;
import org.belrerio.vr.videoreview.license.LicenseInfo;
import org.belrerio.vr.videoreview.license.UpdateCheckTask;
import org.belrerio.vr.videoreview.probe.VideoUtils;
import org.belrerio.vr.videoreview.settings.Settings;

public class Main {

	private BrowserWindow window;

	private Logger logger = MainApp.getInstance().getLogger();

	/**
	 * The entry point of the application.
	 * 
	 * If a parameter is specified, it is used as the startup path of the
	 * browser window.
	 * 
	 * @param args
	 *            the input arguments
	 */

	public static void main(String[] args) {

		new MainApp();

		// init bytedeco ffmpeg
		System.setProperty("org.bytedeco.javacpp.nosystem", "true");
		System.setProperty("org.bytedeco.javacpp.nosym", "true");
		System.setProperty("org.bytedeco.javacpp.cachedir", new File("cache").getAbsolutePath());
		Loader.load(avformat.class);
		MainApp.getInstance().getLogger().info("bytedeco FFmpeg loaded OK. avutil version: " + avutil.av_version_info().getString());

		String path = null;
		if (args.length > 0) {
			path = args[0];
		}
		new Main(path);
	}

	private Main(String path) {

		logger.fine("Starting main initializations..");

		ImageIO.setUseCache(false);

		// init requests
		Requests.init(null);

		// init settings instance
		Settings.instance();

		logger.fine("Main initialization done.");

		if (path != null) {
			try {
				File browseDir = new File(path);
				path = browseDir.getCanonicalFile().getCanonicalPath();
			} catch (Exception e) {
				logger.severe("Unable to resolve startup path.\n" + e.getMessage());
				path = null;
			}
		}

		logger.fine("Showing LicenseInformationScreen");
		new LicenseAgreementDialog();

		logger.fine("Showing StartScreen");
		SplashScreen splashScreen = new SplashScreen("Starting " + AppInfo.getTitle() + " " + AppInfo.getVersion() + "...");
		splashScreen.setCursor(new Cursor(Cursor.WAIT_CURSOR));

		try {

			Thread.sleep(120);
			splashScreen.setStatus("Initializing environment...", 5);

			Thread.sleep(120);
			splashScreen.setStatus("Checking installed Java version...", 10);

			Thread.sleep(120);
			splashScreen.setStatus("Installed Java version: " + System.getProperty("java.version"), 15);

			Thread.sleep(120);
			splashScreen.setStatus("Loading configuration...", 20);

			Thread.sleep(120);
			splashScreen.setStatus("Loading license information...", 40);

			Thread.sleep(120);

			splashScreen.setAlwaysOnTop(false);

			// init settings default values ... if they are empty
			String home = System.getProperty("user.home");
			String setVrRoot = home + "\\Videos\\SET Video Review";
			boolean saveSettings = false;
			if (Config.getOutputDir() == null || Config.getOutputDir().trim().equals("")) {
				Config.setOutputDir(setVrRoot + "\\output");
				File outputDir = new File(Config.getOutputDir());
				outputDir.mkdirs();
				saveSettings = true;
			}
			if (Config.getDefaultArchivePath() == null || Config.getDefaultArchivePath().trim().equals("")) {
				Config.setDefaultArchivePath(setVrRoot + "\\archive");
				File archDir = new File(Config.getDefaultArchivePath());
				archDir.mkdirs();
				saveSettings = true;
			}
			if (Config.getDefaultExportPath() == null || Config.getDefaultExportPath().trim().equals("")) {
				Config.setDefaultExportPath(setVrRoot + "\\export");
				File expDir = new File(Config.getDefaultExportPath());
				expDir.mkdirs();
				saveSettings = true;
			}
			if (saveSettings)
				MainApp.getInstance().save();

			window = new BrowserWindow(path);
			MainApp.getInstance().setWindow(window);

			// No License
			// Show Licensing Options
			if (MainApp.getInstance().getLicense() == null)
				LicenseDialogs.showLicenseOptions();

			MainApp.getInstance().init();

			splashScreen.setAlwaysOnTop(true);

			if (MainApp.getInstance().getLicense() == null) {
				// Switch to Demo Mode
				splashScreen.setStatus("No valid license! Use DEMO mode...", 60);
				Thread.sleep(120);
				window.setTitle(AppInfo.getTitle() + " - DEMO MODE");
				new ErrorDialog("SET Video Review is running in DEMO mode! \n\nMaximum recording time: 15 seconds");
			} else {
				splashScreen.setStatus("License: " + LicenseInfo.describe(), 60);
				Thread.sleep(120);
				window.setTitle(AppInfo.getTitle() + " - License: " + LicenseInfo.describe());
			}

			splashScreen.setStatus("Checking for FFMPEG directory...", 70);
			Thread.sleep(120);
			File ffmpegDir = null;
			boolean dirExists = false;
			if (!VideoUtils.getFfmpegDir().equals("")) {
				ffmpegDir = new File(VideoUtils.getFfmpegDir());
				if (ffmpegDir.exists()) {
					dirExists = true;
				}
			}
			if (dirExists == false) {
				splashScreen.setAlwaysOnTop(false);
				JFileChooser chooser = new JFileChooser();
				chooser.setCurrentDirectory(new File("."));
				chooser.setDialogTitle("Select FFMPEG directory");
				chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				chooser.setAcceptAllFileFilterUsed(false);
				int returnVal = chooser.showOpenDialog(null);
				if (returnVal == JFileChooser.APPROVE_OPTION) {
					if(chooser.getSelectedFile().getAbsolutePath().toString().endsWith("bin")) {
						String ffmpegPath = chooser.getSelectedFile().getAbsolutePath().toString();
						MainApp.getInstance().getProperties().setProperty("ffmpegDir", ffmpegPath);
					}
					MainApp.getInstance().save();
				}
			}
			splashScreen.setAlwaysOnTop(true);

			splashScreen.setStatus("Checking for software updates...", 80);
			Thread.sleep(120);

			/** start the updater */
			Thread updaterThread = new Thread(new UpdateCheckTask());
			updaterThread.start();

			Thread.sleep(120);

			splashScreen.setStatus("Starting...", 100);
			Thread.sleep(120);

			window.setVisible(true);

			// check if match info was enabled
			if (Settings.instance().isEnabled("match_info")) {
				MainApp.getInstance().setMatchInfoEnabled(false);
				if (Settings.instance().getString("match_info_source_system")
						.equals("Daedo TkStrike")) {
					MainApp.getInstance().setDaedoEnabled(false);
				}
			}

			// check if swiss timing was enabled
			if (Settings.instance().isEnabled("swiss_timing")) {
				MainApp.getInstance().setSwissTimingEnabled(false);
				MainApp.getInstance().setSwissTimingTcpEnabled(false);
			}

			if (Settings.instance().isEnabled("remote_control")) {

				if (Settings.instance().isEnabled("remote_control_master")) {
					int port = Integer.valueOf(Config.getRemoteControlUdpPort());
					String url = Config.getRemoteControlClientUrls();
					MainApp.getInstance().startRemoteControl(url, port);

				} else {
					// remote control slave mode
					MainApp.getInstance().setRemoteControlEnabled(false);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			splashScreen.setMessage("Error while initializing...");
			splashScreen.close();
		}
		splashScreen.close();
	}
}
