/*
 * Central application object that builds the startup state and holds state shared across the
 * program's windows and network receivers. The constructor runs in a fixed order: it registers the
 * singleton, creates a dated log folder and logger, and loads properties or falls back to
 * AppSettings defaults. It then builds the license setup and manager, verifies the license and
 * picks a graphics card. Viewer opening is posted to the event queue as a ReviewStarter. Network
 * receivers are built on fresh threads by starter runnables, which store their connection back
 * through setters; the close methods stop and clear them. Most remaining members are getters and
 * setters, volatile where other threads read them.
 */
package org.belrerio.vr.app.startup;

import com.google.gson.JsonElement;

import de.schlichtherle.license.LicenseContent;
import de.schlichtherle.license.LicenseManager;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Properties;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.belrerio.vr.model.settings.AppSettings;
import org.belrerio.vr.export.ExportManager;
import org.belrerio.vr.protocol.net.TcpServer;
import org.belrerio.vr.protocol.net.UdpMatchInfoReceiver;
import org.belrerio.vr.remote.RemoteControlApi;
import org.belrerio.vr.remote.RemoteControlReceiver;
import org.belrerio.vr.protocol.timing.TcpTimingConnection;
import org.belrerio.vr.protocol.timing.UdpTimingConnection;
import org.belrerio.vr.ui.form.InfoPanel;
import org.belrerio.vr.ui.splash.SplashScreen;
import org.belrerio.vr.ui.splash.StringCodec;
import org.belrerio.vr.util.LogFormatter;
import org.belrerio.vr.videoreview.BrowserWindow;
import org.belrerio.vr.videoreview.CameraReviewPanel;
import org.belrerio.vr.videoreview.ExternalMonitorWindow;
import org.belrerio.vr.videoreview.PreferencesDialog;
import org.belrerio.vr.videoreview.ReviewController;
import org.belrerio.vr.videoreview.ScorePanelWindow;
import org.belrerio.vr.videoreview.VideoViewerWindow;
import org.belrerio.vr.videoreview.license.LicenseInfo;
import org.belrerio.vr.videoreview.license.LicenseManager2;
import org.belrerio.vr.videoreview.license.TimeGuardRunner;
import org.belrerio.vr.videoreview.probe.GraphicCardDetector;
import org.belrerio.vr.videoreview.settings.Settings;

public class MainApp
{
	/**
	 * Set by the constructor, so it holds the most recently constructed MainApp and is null before
	 * the first one.
	 */
	private static MainApp instance;
	
	public static synchronized MainApp getInstance()
	{
		return instance;
	}
	
	/**
	 * Failures in logging, property loading or license checks are caught inside their own steps,
	 * so construction always reaches the graphics card detection.
	 */
	public MainApp()
	{
		instance = this;

		try
		{
			//create 'log' folder
			File fLog = new File("log");
			// mkdir creates only the last path segment, so each level, log, year, month and day,
			// is created in turn before the next one.
			if (!fLog.exists())
				fLog.mkdir();
	
			//create 'log/yyyy' folder
			File fYear = new File("log/" + Calendar.getInstance().get(Calendar.YEAR));
			if (!fYear.exists())
				fYear.mkdir();
	
			//create 'log/yyyy/mm' folder
			File fMonth = new File("log/" + Calendar.getInstance().get(Calendar.YEAR) + "/" + (Calendar.getInstance().get(Calendar.MONTH) + 1));
			if (!fMonth.exists())
				fMonth.mkdir();
	
			//create 'log/yyyy/mm/dd' folder
			File fDate = new File("log/" + Calendar.getInstance().get(Calendar.YEAR) + "/" + (Calendar.getInstance().get(Calendar.MONTH) + 1) + "/" + Calendar.getInstance().get(Calendar.DATE));
			if (!fDate.exists())
				fDate.mkdir();
			
			// load log settings
			logger = Logger.getLogger(MainApp.class.getName());
			// Turning off parent handlers stops records from also reaching the root logger's
			// default console handler, which would print each line twice next to the console
			// handler added below.
			logger.setUseParentHandlers(false);
			// Each file is limited to 1,000,000 bytes, with up to 1000 rotated files, and the
			// final true appends, so a restart on the same day adds to the existing log rather
			// than replacing it.
			FileHandler fh = new FileHandler("log/" + Calendar.getInstance().get(Calendar.YEAR) + "/" + (Calendar.getInstance().get(Calendar.MONTH) + 1) + "/" + Calendar.getInstance().get(Calendar.DATE) + "/setvr.log", 1000000, 1000, true);
			fh.setFormatter(new LogFormatter());
			logger.addHandler(fh);
	
			ConsoleHandler ch = new ConsoleHandler();
			ch.setFormatter(new LogFormatter());
			logger.addHandler(ch);
	
			// The logger passes FINER and above; a ConsoleHandler still filters at its default
			// INFO level, so finer records reach only the file.
			logger.setLevel(Level.FINER);
			// end log settings
		}
		catch (IOException e)
		{
			// If the FileHandler fails, the logger already exists but may have no handlers
			// attached, and the rest of startup continues.
			e.printStackTrace();
		}

		try
		{
			FileInputStream fis = new FileInputStream("props/setvr.properties");
			// Fills the properties field, which is initialized at its declaration before this
			// constructor body runs.
			properties.load(fis);
			fis.close();
		}
		catch (Exception e)
		{
			// Any failure opening or reading the file, including a missing file, applies these
			// AppSettings defaults instead: frame rate 30, UDP ports 1919 and 1920, jump back 7,
			// forward/rewind 10, DeckLink off.
			e.printStackTrace();
			AppSettings.setFrameRate("30");
			AppSettings.setIpCams("");
			AppSettings.setResultUrl("");
			AppSettings.setRemoteControlUdpPort("1919");
			AppSettings.setMatchInfoUdpPort("1920");
			AppSettings.setJumpBackTime("7");
			AppSettings.setForwardRewindFps("10");
			AppSettings.setDeckLinkEnabled(false);
		}
		
		// Order matters: the manager is built from the setup, and verify needs the manager.
		initLicenseSetup();
		initLicenseManager();
		verifyLicense();
		
		//prepare graphic card, an NVIDIA card wins over an Intel one
		ArrayList<String> graphics = GraphicCardDetector.detectGraphicCards();
		// Matching is case-insensitive. The first NVIDIA entry is taken and ends the constructor;
		// an Intel entry is only remembered and is overwritten by any later Intel entry. For
		// example, [Intel A, Intel B, NVIDIA X] gives NVIDIA X, [Intel A, Intel B] gives Intel B,
		// and a list with neither leaves graphicCard empty.
		for (String card : graphics)
			if (card.toLowerCase().contains("nvidia"))
			{
				graphicCard = card;
				return;
			}
			else if (card.toLowerCase().contains("intel"))
				graphicCard = card;
	}

	private BrowserWindow browserWindow;
	
	public final BrowserWindow getBrowserWindow()
	{
		return browserWindow;
	}
	
	public final void setBrowserWindow(BrowserWindow value)
	{
		browserWindow = value;
	}
	
	public final void showConfigDialog()
	{
		// The dialog is packed before being placed so its final size is known when it is
		// positioned relative to the browser window.
		PreferencesDialog configDlg = new PreferencesDialog(browserWindow, true);
		configDlg.pack();
		configDlg.setLocationRelativeTo(browserWindow);
		configDlg.setVisible(true);
	}
	

	public final void showReviewController()
    {
        ReviewController controller = new ReviewController(browserWindow, true);
		controller.pack();
		// Only the copy d is clamped to the screen, for placement; the controller's own size is
		// left as packed. For a 1920x1080 screen and an 800x1200 controller, d becomes 800x1080
		// and the location is (560, 0).
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension d = controller.getSize();
		if (d.height > screenSize.height) {
		    d.height = screenSize.height;
		}
		if (d.width > screenSize.width) {
		    d.width = screenSize.width;
		}
		controller.setLocation((screenSize.width - d.width) / 2, ((screenSize.height - d.height) / 2));
		controller.setVisible(true);
    }
	
    public final void openViewer(final List imagePaths, final int currentIndex, final File folder, final int pendingOffset, final int mode, final ArrayList markers)
	{
		// Returns at once; the viewer is built or reused later on the event dispatch thread.
		// pendingOffset becomes the viewer's camera number and mode its crop mode.
		java.awt.EventQueue.invokeLater( new ReviewStarter( this, markers, folder, 
				imagePaths, mode, pendingOffset, currentIndex));
	}

	
    private boolean ready = false;
	private boolean active = false;
	private boolean loading = false;
	private boolean dirty = false;
	private String defaultPath = "";

	public final void closeViewer()
    {
        // The viewer window is hidden, not disposed, so the next openViewer reuses it.
        // browserWindow must already be set, because it is called whether or not a viewer exists.
        if(viewerWindow != null)
        {
        	viewerWindow.onClose();
        	viewerWindow.setVisible(false);
        	if (Settings.getInstance().getBoolean("external_monitor") && viewerWindow.getExternalMonitor() != null)
        		viewerWindow.getExternalMonitor().close();
        }
        
        browserWindow.notifyPreviewStopped();
    }
    
	public final void notifyPreviewStopped()
	{
		browserWindow.notifyPreviewStopped();
	}
    
	/**
	 * Package-private so ReviewStarter can create and reuse these; both are null until the first
	 * openViewer needs them.
	 */
	VideoViewerWindow viewerWindow;
	ExternalMonitorWindow externalMonitor;
	
	public final boolean isReady()
	{
		return ready;
	}
	
	public final boolean isActive()
	{
		return active;
	}
	
	public final void setActive(boolean value)
	{
		active = value;
	}
	
	public final void setReady(boolean value)
	{
		ready = value;
	}
	
	public final boolean isLoading()
	{
		return loading;
	}

	public final void setLoading(boolean value)
	{
		loading = value;
	}
	
	public final boolean isDirty()
	{
		return dirty;
	}
	
	public final void setDirty(boolean value)
	{
		dirty = value;
	}

	private String statusText = "";
	private long startTime = 0;
	private String sourceDir = "";
	private String targetDir = "";
	private String cameraDir = "";


	public final long getStartTime()
	{
		return startTime;
	}
	
	public final void setStartTime(long value)
	{
		startTime = value;
	}

	private Properties properties = new Properties();

	public final Properties getProperties()
	{
		return properties;
	}
	
	private JsonElement matchInfo = null;

	private String pendingText = "";
	
	public final void saveProperties()
	{
		try
		{
			// mkdirs creates the props folder if missing; store then overwrites the whole file,
			// and any failure is only printed.
			new File("props").mkdirs();
			FileOutputStream fos = new FileOutputStream("props/setvr.properties");
			properties.store(fos, "setvr main properties");
			fos.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private boolean muted = false;
	private boolean hidden = false;

	public final boolean isMuted()
	{
		return muted;
	}
	
	public final void setMuted(boolean value)
	{
		muted = value;
	}
	
	public final boolean isHidden()
	{
		return hidden;
	}
	
	private String lastMessage = "";
	private Properties settingsCache = new Properties();
	private Properties spareProps = new Properties();
	private long lastTime = 0;
	private long elapsedTime = 0;
	private long totalTime = 0;
	private Properties unusedProps = new Properties();
	private int retryCount = 0;
	private int limit = 0;

	private LicenseSetup licenseSetup;
	private LicenseManager licenseManager;
	private LicenseContent licenseContent;
	
	private void initLicenseSetup()
	{
		licenseSetup = new LicenseSetup(this);
	}
	
	private void initLicenseManager()
	{
		licenseManager = new LicenseManager(licenseSetup);
	}
	
	public final void verifyLicense()
	{
		try
		{
			// verify throws when no valid license is installed, which lands in the catch below.
			licenseContent = licenseManager.verify();
			
			if (licenseContent == null)
				return;

			//holder listed in the registry: uninstall and verify again
			if (LicenseManager2.URL_REGISTRY.containsKey(StringCodec.encode(licenseContent.getHolder().toString().substring(licenseContent.getHolder().toString().indexOf("=") + 1))))
			{
				// The installed license is removed and a fresh manager is built before verifying
				// again, so the second verify sees the state left by the uninstall.
				LicenseManager2.uninstall2();
				initLicenseManager();
				licenseContent = licenseManager.verify();
			}

			// Reads the field through the singleton, which for the instance set in the constructor
			// is this same object.
			if (getInstance().licenseContent == null)
				return;
			
			TimeGuardRunner guard = new TimeGuardRunner();
			// Runs only when content is present; an exception thrown here also clears
			// licenseContent through the catch.
			guard.enforce(LicenseInfo.describe());
		}
		catch (Exception e)
		{
			// Any exception from verify, the registry lookup, the uninstall or the guard leaves
			// licenseContent null, which getLicenseContent then reports.
			licenseContent = null;
			return;
		}
	}
	
	private InfoPanel matchInfoPanel;
	
	private int mode = 1;
	
	private double scaleX = 0;
	private double scaleY = 0;
	

	private TcpTimingConnection tcpTiming;
	private TcpServer tcpServer;
	
	private int width = 0;
	private int height = 0;


	private double ratioX = 0;
	private double ratioY = 0;
	
	private int offsetX = 0;
	private int offsetY = 0;
	

	private Logger logger;
	private int selectedIndex = 0;
	
	private int previousIndex = 0;
	private UdpTimingConnection udpTiming;
	private UdpMatchInfoReceiver udpMatchInfo;
	private RemoteControlReceiver remoteReceiver;
	
	private File dataDir = new File(System.getProperty("user.home", ".") + "/.SETVideoReview");
	private String remoteHost = "";
	private String remotePort = "";
	private String recordingDir = "";
	private String videoDir = "";
	private String thumbDir = "";
	private String statsDir = "";
	private String timingDir = "";
	private String archiveDir = "";
	private String exportDir = "";
	private String logDir = "";
	private ExportManager exportManager = null;
	
	public final void startTcpTiming(boolean reconnect)
	{
		// With reconnect the old connection is closed first. Without it, the new one still
		// replaces the field once its thread finishes.
		if (reconnect)
			closeTcpTiming();
		// The connection is stored by TcpTimingStarter when its constructor returns, so
		// getTcpTiming may still return the old value or null right after this call.
		Thread thread = new Thread(new TcpTimingStarter(this));
		thread.start();
	}
		
	public final void startTcpServer(boolean reconnect)
	{
		// The reconnect flag is not consulted: a server is started only while the field is null.
		// If the TcpServer constructor throws, the field stays null and a later call tries again.
		if (tcpServer == null)
		{
			try
			{
				String port = Settings.getInstance().getString("match_info_tcpport");
				tcpServer = new TcpServer(port, browserWindow);
				tcpServer.start();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	public final void startUdpTiming(boolean reconnect)
	{
		// The reconnect flag is not consulted. Each call builds another connection and overwrites
		// the stored one, so closeUdpTiming is the way to stop the previous one; the same holds
		// for the match-info and remote receivers below.
		Thread connector = new Thread(new UdpTimingStarter(this));
		connector.start();
	}
		
	public final void startUdpMatchInfo(boolean reconnect)
	{
		Thread connector = new Thread(new MatchInfoStarter(this));
		connector.start();
	}
		
	public final void startRemoteReceiver(boolean reconnect)
	{
		Thread connector = new Thread(new RemoteReceiverStarter(this));
		connector.start();
	}
	
	public static void configureTargets(String ip, int port)
	{
		RemoteControlApi.configureTargets(ip, port);
	}

	public final void closeUdpTiming()
	{
		// Stops, closes and clears the field, so a second call, or a call before any start, does
		// nothing; the other close methods follow the same pattern.
		if (udpTiming != null)
		{
			udpTiming.stop();
			udpTiming.close();
			udpTiming = null;
		}
	}
	
	public final void closeUdpMatchInfo()
	{
		if (udpMatchInfo != null)
		{
			udpMatchInfo.stop();
			udpMatchInfo.close();
			udpMatchInfo = null;
		}
	}
	
	public final void closeRemoteReceiver()
	{
		if (remoteReceiver != null)
		{
			remoteReceiver.stopReceiving();
			remoteReceiver.closeSocket();
			remoteReceiver = null;
		}
	}
	
	public final void closeTcpTiming()
	{
		if (tcpTiming != null)
		{
			tcpTiming.close();
			tcpTiming = null;
		}
	}
	
	public final void closeTcpServer()
	{
		if (tcpServer != null)
		{
			tcpServer.shutdown();
			tcpServer = null;
		}
	}

	public final LicenseManager getLicenseManager()
	{
		return licenseManager;
	}
	
	public final LicenseContent getLicenseContent()
	{
		return licenseContent;
	}
	
	public static boolean hasModalDialog()
	{
		// Window.getWindows returns every window this application created, owned or not. The
		// result is true as soon as one of them is showing and is a modal Dialog.
		Window[] windows = Window.getWindows();

		if (windows != null)
		{
			for (Window window : windows)
			{
				if (window.isShowing() && (window instanceof Dialog) &&
						((Dialog)window).isModal()) { return true; }
			}
		}

		return false;
	}
	
	public final long getLastTime()
	{
		return lastTime;
	}
	
	public final void setLastTime(long value)
	{
		lastTime = value;
	}
	
	public final long getElapsedTime()
	{
		return elapsedTime;
	}
	
	public final void setElapsedTime(long value)
	{
		elapsedTime = value;
	}

	public final long getTotalTime()
	{
		return totalTime;
	}
	
	public final void setTotalTime(long value)
	{
		totalTime = value;
	}

	public final VideoViewerWindow getViewerWindow()
	{
		return viewerWindow;
	}

	public final Logger getLogger()
	{
		return logger;
	}

	public final String getLastMessage()
	{
		return lastMessage;
	}
	
	public final void setLastMessage(String value)
	{
		lastMessage = value;
	}

	public final Properties getSettingsCache()
	{
		return settingsCache;
	}
	
	public final void setSettingsCache(Properties value)
	{
		settingsCache = value;
	}

	public final void setUdpTiming(UdpTimingConnection value)
	{
		udpTiming = value;
	}

	public final void setUdpMatchInfo(UdpMatchInfoReceiver value)
	{
		udpMatchInfo = value;
	}

	public final void setRemoteReceiver(RemoteControlReceiver value)
	{
		remoteReceiver = value;
	}
	
	public final TcpTimingConnection getTcpTiming()
	{
		return tcpTiming;
	}

	public final void setTcpTiming(TcpTimingConnection value)
	{
		tcpTiming = value;
	}

	public final int getSelectedIndex()
	{
		return selectedIndex;
	}

	public final void setSelectedIndex(int value)
	{
		selectedIndex = value;
	}

	public final String getDataDirPath()
	{
		// Creates the folder lazily on first request; it lies under user.home, or under "." when
		// that property is missing. mkdir creates only the last segment.
		if (!dataDir.exists())
			dataDir.mkdir();
		return dataDir.getAbsolutePath();
	}
	
	public final String getRemoteHost()
	{
		return remoteHost;
	}
	
	public final void setRemoteHost(String value)
	{
		remoteHost = value;
	}

	public final String getRemotePort()
	{
		return remotePort;
	}
	
	public final void setRemotePort(String value)
	{
		remotePort = value;
	}
	
	public final String getRecordingDir()
	{
		return recordingDir;
	}
	
	public final void setRecordingDir(String value)
	{
		recordingDir = value;
	}
	
	public final String getVideoDir()
	{
		return videoDir;
	}
	
	public final void setVideoDir(String value)
	{
		videoDir = value;
	}
	
	public final String getThumbDir()
	{
		return thumbDir;
	}
	
	public final void setThumbDir(String value)
	{
		thumbDir = value;
	}
	
	public final String getStatsDir()
	{
		return statsDir;
	}
	
	public final void setStatsDir(String value)
	{
		statsDir = value;
	}
	
	public final String getTimingDir()
	{
		return timingDir;
	}
	
	public final void setTimingDir(String value)
	{
		timingDir = value;
	}
	
	public final String getSourceDir()
	{
		return sourceDir;
	}
	
	public final void setSourceDir(String value)
	{
		sourceDir = value;
	}
	
	public final String getTargetDir()
	{
		return targetDir;
	}
	
	public final void setTargetDir(String value)
	{
		this.targetDir = value;
	}

	public final String getCameraDir()
	{
		return cameraDir;
	}
	
	public final void setCameraDir(String value)
	{
		this.cameraDir = value;
	}
	
	public final String getArchiveDir()
	{
		return archiveDir;
	}

	public final void setArchiveDir(String value)
	{
		this.archiveDir = value;
	}

	public final String getExportDir()
	{
		return exportDir;
	}

	public final void setExportDir(String value)
	{
		this.exportDir = value;
	}

	public final String getLogDir()
	{
		return logDir;
	}

	public final void setLogDir(String value)
	{
		this.logDir = value;
	}

	public final JsonElement getMatchInfo()
	{
		return matchInfo;
	}

	public final void setMatchInfo(JsonElement value)
	{
		matchInfo = value;
	}
	
	public final ExportManager getExportManager()
	{
		return exportManager;
	}
	public final void setExportManager(ExportManager value)
	{
		exportManager = value;
	}
	
	public final boolean isExportActive()
	{
		// False when no export manager has been set.
		if (exportManager != null)
		{
			if (exportManager.isActive())
				return true;
		}
		return false;
	}
	
	public final InfoPanel getMatchInfoPanel()
	{
		return matchInfoPanel;
	}
	
	public final void setMatchInfoPanel(InfoPanel value)
	{
		matchInfoPanel = value;
	}
	
	public final void resetLicense()
	{
		try
		{
			// If uninstall2 throws, the catch leaves the previous licenseContent in place. A
			// failure after the next line leaves it null.
			LicenseManager2.uninstall2();
			licenseContent = null;
			// Setup and manager are rebuilt on the singleton before verifying, as in the
			// constructor's order.
			getInstance().initLicenseSetup();
			getInstance().initLicenseManager();
			licenseContent = getInstance().licenseManager.verify();
		}
		catch (Exception e) { }
	}
	
	/**
	 * volatile makes a value written by one thread visible to readers on other threads; each
	 * single read or write is atomic, but a check followed by a set is not.
	 */
	private volatile boolean recording = false;
	private volatile boolean previewing = false;
	private volatile boolean liveRecording = false;
	private volatile boolean playing = false;
	private volatile boolean frameRateTest = false;
	private volatile boolean fpsLabelEnabled = false;
	
	private volatile long recordingStartTime = 0;
	private volatile long recordingStopTime = 0;
	private volatile long previewStartTime = 0;
	private volatile long previewStopTime = 0;
	
	public final boolean isRecording()
	{
		return recording;
	}
	
	public final void setRecording(boolean value)
	{
		recording = value;
	}
	
	public final boolean isPreviewing()
	{
		return previewing;
	}
	
	public final void setPreviewing(boolean value)
	{
		previewing = value;
	}
	
	public final boolean isLiveRecording()
	{
		return liveRecording;
	}
	
	public final void setLiveRecording(boolean value)
	{
		liveRecording = value;
	}
	
	public final boolean isPlaying()
	{
		return playing;
	}
	
	public final void setPlaying(boolean value)
	{
		playing = value;
	}
	
	public final boolean isFrameRateTest()
	{
		return frameRateTest;
	}
	
	public final void setFrameRateTest(boolean value)
	{
		frameRateTest = value;
	}
	
	public final boolean isMarkerMode()
	{
		// Marker mode has no field of its own and reports the recording flag.
		return recording;
	}
	
	public final boolean isFpsLabelEnabled()
	{
		return fpsLabelEnabled;
	}
	
	public final long getRecordingStartTime()
	{
		return recordingStartTime;
	}
	
	public final void setRecordingStartTime(long value)
	{
		recordingStartTime = value;
	}
	
	public final long getRecordingStopTime()
	{
		return recordingStopTime;
	}
	
	public final void setRecordingStopTime(long value)
	{
		recordingStopTime = value;
	}
	
	public final long getPreviewStartTime()
	{
		return previewStartTime;
	}
	
	public final void setPreviewStartTime(long value)
	{
		previewStartTime = value;
	}
	
	public final long getPreviewStopTime()
	{
		return previewStopTime;
	}
	
	public final void setPreviewStopTime(long value)
	{
		previewStopTime = value;
	}
	
	public CameraReviewPanel activePanel;
	
	public final boolean hasPlayerFocus()
	{
		// False until the first openViewer has created the window.
		return viewerWindow != null && viewerWindow.isVisible() && viewerWindow.isFocused();
	}
	
	private ScorePanelWindow scorePanelWindow;
	
	public final ScorePanelWindow getScorePanelWindow()
	{
		return scorePanelWindow;
	}
	
	public final void setScorePanelWindow(ScorePanelWindow value)
	{
		scorePanelWindow = value;
	}
	
	private int monitorIndex = 0;
	
	public final int getMonitorIndex()
	{
		return monitorIndex;
	}
	
	public final void setMonitorIndex(int value)
	{
		monitorIndex = value;
	}
	
	private SplashScreen splash;
	
	public final void setSplash(SplashScreen value)
	{
		splash = value;
	}
	
	public final void closeSplash()
	{
		// Clears the reference after closing, so repeated calls do nothing.
		if (splash != null)
		{
			splash.close();
			splash = null;
		}
	}
	
	private volatile String matchNumber = "";
	private volatile String blueName = "";
	private volatile String blueNationality = "";
	private volatile String redName = "";
	private volatile String redNationality = "";
	private volatile String matchSubCategoryName = "";
	private volatile String categoryName = "";
	
	public final String getMatchNumber()
	{
		return matchNumber;
	}
	
	public final void setMatchNumber(String value)
	{
		matchNumber = value;
	}
	
	public final String getBlueName()
	{
		return blueName;
	}
	
	public final void setBlueName(String value)
	{
		blueName = value;
	}
	
	public final String getBlueNationality()
	{
		return blueNationality;
	}
	
	public final void setBlueNationality(String value)
	{
		blueNationality = value;
	}
	
	public final String getRedName()
	{
		return redName;
	}
	
	public final void setRedName(String value)
	{
		redName = value;
	}
	
	public final String getRedNationality()
	{
		return redNationality;
	}
	
	public final void setRedNationality(String value)
	{
		redNationality = value;
	}
	
	public final String getMatchSubCategoryName()
	{
		return matchSubCategoryName;
	}
	
	public final void setMatchSubCategoryName(String value)
	{
		matchSubCategoryName = value;
	}
	
	public final String getCategoryName()
	{
		return categoryName;
	}
	
	public final void setCategoryName(String value)
	{
		categoryName = value;
	}
	
	private volatile String nameA = "";
	private volatile String nameB = "";
	private volatile String natA = "";
	private volatile String natB = "";
	private volatile String matchId = "";
	private volatile String matchInfoText = "";
	
	public final String getNameA()
	{
		return nameA;
	}
	
	public final void setNameA(String value)
	{
		nameA = value;
	}
	
	public final String getNameB()
	{
		return nameB;
	}
	
	public final void setNameB(String value)
	{
		nameB = value;
	}
	
	public final String getNatA()
	{
		return natA;
	}
	
	public final void setNatA(String value)
	{
		natA = value;
	}
	
	public final String getNatB()
	{
		return natB;
	}
	
	public final void setNatB(String value)
	{
		natB = value;
	}
	
	public final void setMatchId(String value)
	{
		matchId = value;
	}
	
	public final void setMatchInfoText(String value)
	{
		matchInfoText = value;
	}
	
	//clears the current match; the arrived match-info JSON is kept for the recording
	public final void resetMatchInfo()
	{
		// Only the A/B names, nationalities and match id are cleared; the blue/red fields,
		// category names and matchInfoText keep their values.
		nameA = "";
		nameB = "";
		natA = "";
		natB = "";
		matchId = "";
	}
	
	/**
	 * Properties is a Hashtable, so putAll and clear each run under the table's own lock.
	 */
	private final Properties gameState = new Properties();
	private volatile String gameStateText = "";
	private volatile String resultCode = "";
	
	public final Properties getGameState()
	{
		return gameState;
	}
	
	//clears the game-state text; the last RES properties are kept for the recording
	public final void resetGameState()
	{
		gameStateText = "";
	}
	
	public final void setGameStateText(String value)
	{
		gameStateText = value;
	}
	
	public final void applyChallenges(Properties value)
	{
		// Keys already present are overwritten by the incoming values; other keys are kept until a
		// new result code clears them.
		gameState.putAll(value);
	}
	
	//a new result code means a new match: decision, score and RES state start over
	public final void applyResultCode(String value)
	{
		// Repeating the current code changes nothing. For a current "A" and an incoming "B",
		// decision and score are emptied and all game-state keys removed.
		if (!resultCode.equals(value))
		{
			resultCode = value;
			lastDecision = "";
			lastScore = "";
			gameState.clear();
		}
	}
	
	private volatile String lastDecision = "";
	private volatile String lastScore = "";
	
	public final String getLastDecision()
	{
		return lastDecision;
	}
	
	public final void setLastDecision(String value)
	{
		lastDecision = value;
	}
	
	public final String getLastScore()
	{
		return lastScore;
	}
	
	public final void setLastScore(String value)
	{
		lastScore = value;
	}
	
	private PrintStream debugOutput = null;
	
	public final PrintStream getDebugOutput()
	{
		return debugOutput;
	}
	
    /**
     * Set by the constructor's card scan; stays empty when no NVIDIA or Intel card is reported.
     */
    public String graphicCard = "";
    
    public CameraReviewPanel camera1;
	public CameraReviewPanel camera2;
}
