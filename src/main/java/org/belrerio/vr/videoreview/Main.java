/*
 * Starts the application. The static main creates MainApp, loads the bundled FFmpeg natives and
 * builds a Main that takes the optional first argument as its start path. The constructor applies
 * look and feel and settings, then shows the license agreement and a splash screen whose progress
 * steps run on the calling thread with short sleeps. After that it fills in missing output,
 * archive and export directories, creates the BrowserWindow, checks the license and makes sure an
 * FFmpeg directory is known. Finally it starts the update check on its own thread, shows the
 * window and starts the network services that the settings enable.
 */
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
import org.belrerio.vr.model.settings.AppSettings;
import org.belrerio.vr.ui.splash.ErrorDialog;
import org.belrerio.vr.ui.splash.LookAndFeelManager;
import org.belrerio.vr.ui.splash.SplashScreen;
import org.belrerio.vr.videoreview.license.LicenseAgreementDialog;
import org.belrerio.vr.videoreview.license.LicenseDialogs;
import org.belrerio.vr.videoreview.license.LicenseInfo;
import org.belrerio.vr.videoreview.license.UpdateCheckTask;
import org.belrerio.vr.videoreview.probe.VideoUtils;
import org.belrerio.vr.videoreview.settings.Settings;

public class Main {

	private BrowserWindow window;

	/**
	 * This field initializer runs inside the constructor, so MainApp must already exist; main
	 * creates it first.
	 */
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

		// Created before any MainApp.getInstance() call below, including the one in Main's logger
		// field.
		new MainApp();

		// init bytedeco ffmpeg
		System.setProperty("org.bytedeco.javacpp.nosystem", "true");
		// These properties are set before Loader.load so JavaCPP sees them when it loads the
		// natives; the cache folder is "cache" under the working directory.
		System.setProperty("org.bytedeco.javacpp.nosym", "true");
		System.setProperty("org.bytedeco.javacpp.cachedir", new File("cache").getAbsolutePath());
		Loader.load(avformat.class);
		MainApp.getInstance().getLogger().info("bytedeco FFmpeg loaded OK. avutil version: " + avutil.av_version_info().getString());

		String path = null;
		// Only the first argument is used, and any further ones are ignored.
		if (args.length > 0) {
			path = args[0];
		}
		new Main(path);
	}

	private Main(String path) {

		logger.fine("Starting main initializations..");

		// Turns off ImageIO's temporary-file cache, so image streams are buffered in memory.
		ImageIO.setUseCache(false);

		// init requests
		LookAndFeelManager.apply(null);

		// init settings instance
		Settings.getInstance();

		logger.fine("Main initialization done.");

		// A given path is made canonical, with dot segments and symlinks resolved to an absolute
		// path; if that fails the window starts with a null path.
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
		MainApp.getInstance().setSplash(splashScreen);

		try {

			// Each step sleeps 120 ms before moving the splash progress; these first steps only
			// report progress and load nothing themselves.
			Thread.sleep(120);
			splashScreen.setMessageAndProgress("Initializing environment...", 5);

			Thread.sleep(120);
			splashScreen.setMessageAndProgress("Checking installed Java version...", 10);

			Thread.sleep(120);
			splashScreen.setMessageAndProgress("Installed Java version: " + System.getProperty("java.version"), 15);

			Thread.sleep(120);
			splashScreen.setMessageAndProgress("Loading configuration...", 20);

			Thread.sleep(120);
			splashScreen.setMessageAndProgress("Loading license information...", 40);

			Thread.sleep(120);

			// Taken off always-on-top while setup may open dialogs, and put back on top after the
			// license dialogs.
			splashScreen.setAlwaysOnTop(false);

			// init settings default values ... if they are empty
			String home = System.getProperty("user.home");
			// Defaults sit under a fixed folder in the user's Videos directory, e.g. output
			// becomes <root>/output; each missing or blank directory setting is filled, created
			// with mkdirs and marked for saving.
			String setVrRoot = new File(home, "Videos" + File.separator + "SET Video Review").getPath();
			boolean saveSettings = false;
			if (AppSettings.getOutputDir() == null || AppSettings.getOutputDir().trim().equals("")) {
				AppSettings.setOutputDir(setVrRoot + File.separator + "output");
				File outputDir = new File(AppSettings.getOutputDir());
				outputDir.mkdirs();
				saveSettings = true;
			}
			if (AppSettings.getDefaultArchivePath() == null || AppSettings.getDefaultArchivePath().trim().equals("")) {
				AppSettings.setDefaultArchivePath(setVrRoot + File.separator + "archive");
				File archDir = new File(AppSettings.getDefaultArchivePath());
				archDir.mkdirs();
				saveSettings = true;
			}
			if (AppSettings.getDefaultExportPath() == null || AppSettings.getDefaultExportPath().trim().equals("")) {
				AppSettings.setDefaultExportPath(setVrRoot + File.separator + "export");
				File expDir = new File(AppSettings.getDefaultExportPath());
				expDir.mkdirs();
				saveSettings = true;
			}
			// The properties are written once, and only when at least one default was filled in.
			if (saveSettings)
				MainApp.getInstance().saveProperties();

			// The window exists before the license and FFmpeg steps, which set its title and
			// refresh its devices.
			window = new BrowserWindow(path);
			MainApp.getInstance().setBrowserWindow(window);

			// No License
			// Show Licensing Options
			if (MainApp.getInstance().getLicenseContent() == null)
				LicenseDialogs.showLicenseOptions();

			// verifyLicense runs whether or not the options were shown, and the license content is
			// read again afterwards to choose between demo and licensed mode.
			MainApp.getInstance().verifyLicense();

			splashScreen.setAlwaysOnTop(true);

			if (MainApp.getInstance().getLicenseContent() == null) {
				// Switch to Demo Mode
				splashScreen.setMessageAndProgress("No valid license! Use DEMO mode...", 60);
				Thread.sleep(120);
				window.setTitle(AppInfo.getTitle() + " - DEMO MODE");
				new ErrorDialog("SET Video Review is running in DEMO mode! \n\nMaximum recording time: 15 seconds");
			} else {
				splashScreen.setMessageAndProgress("License: " + LicenseInfo.describe(), 60);
				Thread.sleep(120);
				window.setTitle(AppInfo.getTitle() + " - License: " + LicenseInfo.describe());
			}

			splashScreen.setMessageAndProgress("Checking for FFMPEG directory...", 70);
			Thread.sleep(120);
			File ffmpegDir = null;
			boolean dirExists = false;
			// An empty configured directory and one that no longer exists both lead to the
			// chooser.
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
					String ffmpegPath = chooser.getSelectedFile().getAbsolutePath().toString();
					// Choosing a bin folder stores its parent, e.g. a selected .../ffmpeg/bin is
					// saved as .../ffmpeg.
					if(chooser.getSelectedFile().getName().equals("bin")) {
						ffmpegPath = chooser.getSelectedFile().getParent();
					}
					// The choice is stored under ffmpegDir and saved at once, then devices are
					// refreshed; cancelling leaves the setting unchanged.
					MainApp.getInstance().getProperties().setProperty("ffmpegDir", ffmpegPath);
					MainApp.getInstance().saveProperties();
					window.refreshDevices();
				}
			}
			splashScreen.setAlwaysOnTop(true);

			splashScreen.setMessageAndProgress("Checking for software updates...", 80);
			Thread.sleep(120);

			/** start the updater */
			Thread updaterThread = new Thread(new UpdateCheckTask());
			// The update check runs on its own thread, so startup does not wait for it.
			updaterThread.start();

			Thread.sleep(120);

			splashScreen.setMessageAndProgress("Starting...", 100);
			Thread.sleep(120);

			// The network services below start only once the window is visible.
			window.setVisible(true);

			// check if match info was enabled
			if (Settings.getInstance().getBoolean("match_info")) {
				MainApp.getInstance().startUdpMatchInfo(false);
				// The TCP server also starts only when the configured match info source system
				// equals one specific value.
				if (Settings.getInstance().getString("match_info_source_system")
						.equals("Daedo TkStrike")) {
					MainApp.getInstance().startTcpServer(false);
				}
			}

			// check if swiss timing was enabled
			if (Settings.getInstance().getBoolean("swiss_timing")) {
				MainApp.getInstance().startUdpTiming(false);
				MainApp.getInstance().startTcpTiming(false);
			}

			if (Settings.getInstance().getBoolean("remote_control")) {

				if (Settings.getInstance().getBoolean("remote_control_master")) {
					// In master mode the UDP port setting is parsed as an integer and passed with
					// the client URLs to configureTargets; a non-numeric port throws and ends in
					// the catch below.
					int port = Integer.valueOf(AppSettings.getRemoteControlUdpPort());
					String url = AppSettings.getRemoteControlClientUrls();
					MainApp.configureTargets(url, port);

				} else {
					// remote control slave mode
					MainApp.getInstance().startRemoteReceiver(false);
				}
			}

		} catch (Exception e) {
			// Any exception skips the remaining startup steps, prints the stack trace and closes
			// the splash.
			e.printStackTrace();
			splashScreen.setMessage("Error while initializing...");
			splashScreen.close();
		}
		// Reached both on success and after the catch.
		splashScreen.close();
	}
}
