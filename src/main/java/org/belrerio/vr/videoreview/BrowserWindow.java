/*
 * Builds and runs the main multi-camera recording window. It shows a tree of recording folders on
 * the left and four CameraReviewPanel views in nested split panes on the right. Below the tree
 * sits a control panel with record and preview buttons and an optional scoring panel, with a
 * status bar at the bottom and a match or timing info bar on top. Recording, preview and
 * live-recording requests check the camera choices, set flags on the MainApp singleton, start each
 * selected panel and then queue a state task on the event queue to update the buttons. Selecting a
 * folder queues one load task per camera subfolder, numbered 1 to 4. loadCameraFiles fills a panel
 * from that folder plus markers read from a JSON stats file named after the take folder, the same
 * file exportMarkers writes to during capture.
 */
package org.belrerio.vr.videoreview;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.bytedeco.javacv.FrameGrabber;
import org.bytedeco.javacv.VideoInputFrameGrabber;
import org.belrerio.vr.app.startup.MainApp;
import org.belrerio.vr.export.ExportManager;
import org.belrerio.vr.protocol.timing.TimingRecord;
import org.belrerio.vr.model.settings.AppSettings;
import org.belrerio.vr.request.FeedToggleButton;
import org.belrerio.vr.request.ResultToggleButton;
import org.belrerio.vr.request.ScorerButton;
import org.belrerio.vr.request.SingleSelectGroup;
import org.belrerio.vr.request.VrToggleButton;
import org.belrerio.vr.ui.common.ActionBinder;
import org.belrerio.vr.ui.form.InfoLabel;
import org.belrerio.vr.ui.form.InfoPanel;
import org.belrerio.vr.ui.splash.ErrorDialog;
import org.belrerio.vr.ui.splash.ScreenSize;
import org.belrerio.vr.ui.splash.WaitDialog;
import org.belrerio.vr.ui.tree.FileTree;
import org.belrerio.vr.ui.tree.FileTreeModel;
import org.belrerio.vr.util.FileUtils2;
import org.belrerio.vr.videoreview.license.LicenseInfo;
import org.belrerio.vr.videoreview.probe.GraphicCardDetector;
import org.belrerio.vr.videoreview.probe.VideoUtils;
import org.belrerio.vr.videoreview.settings.CameraList;
import org.belrerio.vr.videoreview.settings.Settings;
import org.belrerio.vr.videoreview.settings.WindowStateStore;

public final class BrowserWindow extends JFrame {

	/**
	 * Supplies the texts and settings that ActionBinder uses, in the constructor, to bind the menu
	 * actions and to build the menu bar.
	 */
	private ResourceBundle resourceBundle = ResourceBundle
			.getBundle("org.belrerio.vr.resources.BrowserWindow");

	/**
	 * Shows the folders under recordingDir with its root hidden. Selection changes go to a
	 * TreeSelectionHandler and mouse events to a PopupMouseListener, both attached in the
	 * constructor.
	 */
	FileTree recordingTree;

	/**
	 * The four panels for cameras 1 to 4. The constructor puts 1 and 3 in the left split (top,
	 * bottom) and 2 and 4 in the right split (top, bottom).
	 */
	CameraReviewPanel camera1;
	CameraReviewPanel camera2;
	CameraReviewPanel camera3;
	CameraReviewPanel camera4;

	JScrollPane recordingScroll = new JScrollPane();

	/**
	 * Gets five labels in the constructor. getRecordingName reads the label at index 0, and
	 * startRecording treats non-blank text in the label at index 4 as file exports still running.
	 */
	InfoPanel statusBar;
	/**
	 * A single 300 pixel label. It is shown on top only when result_panel is on, swiss_timing is
	 * off and a result URL is configured; see updatePanels and updateResultPanel.
	 */
	InfoPanel resultPanel;
	/**
	 * Gets fourteen labels. It is shown on top whenever swiss_timing is on, which takes priority
	 * over the other two info bars; setPanelLabel writes its header.
	 */
	InfoPanel swissPanel;
	/**
	 * Gets sixteen labels. It is shown when match_info is on and swiss_timing is off, and
	 * applyMatchInfo fills it through setPanelLabelBg.
	 */
	InfoPanel matchInfoPanel;

	private JPanel mainPanel;

	private JLabel statusLabel = new JLabel();
	JButton recordButton;
	JButton previewButton;

	JSplitPane mainSplit;
	JSplitPane leftSplit;
	JSplitPane rightSplit;

	/**
	 * Root folder of all recordings. startRecording and startLiveRecording create one take folder
	 * per recording inside it, named by System.currentTimeMillis(); reloadRecordings relies on
	 * that naming to tell recordings from other folders.
	 */
	File recordingDir;

	/**
	 * Fallback root used when the constructor gets a null or empty path. setRootFolder overwrites
	 * it with the new root.
	 */
	private File defaultDir = new File(
			AppSettings.getOutputDir());
	/**
	 * Take folder created by the latest startRecording call. getRecordingDir returns this, not the
	 * root, so it is null until the first recording.
	 */
	private File currentRecordingDir;
	/**
	 * Take folder created by startLiveRecording and returned by getLiveDirectory; null before the
	 * first live recording.
	 */
	File liveDir;

	/**
	 * Capture device descriptions from VideoInputFrameGrabber, or an empty array when listing them
	 * fails. startPreview and startRecording compare their count with the camera combo size.
	 */
	private String[] deviceNames;
	/**
	 * Maps each device description to how many devices report it; loadDevices shows how duplicates
	 * are numbered.
	 */
	private HashMap deviceCounts = new HashMap();
	/**
	 * One two-element list per device: the description and its zero-based occurrence number among
	 * devices with the same description. The resolution and codec probes receive this list.
	 */
	private ArrayList deviceList = new ArrayList();

	/**
	 * Result of the resolution probe. This field, deviceCodecs and graphicCards are refreshed only
	 * when no capture is active; otherwise they keep their earlier values.
	 */
	private Map deviceMap;

	private Map deviceCodecs;

	private ArrayList graphicCards;

	long lastUpdate = 0;
	private JPanel team1Panel;
	private JPanel team2Panel;
	private JPanel ballPanel;
	private FeedToggleButton leftToggle;
	private FeedToggleButton rightToggle;
	private ResultToggleButton team1Pos;
	private ResultToggleButton team1Neg;
	private ResultToggleButton team1Nul;
	private ResultToggleButton team2Pos;
	private ResultToggleButton team2Neg;
	private ResultToggleButton team2Nul;
	private VrToggleButton score1;
	private VrToggleButton score2;
	private ScorerButton team1Yuko;
	private ScorerButton team1Waza;
	private ScorerButton team1Ippon;
	private ScorerButton team2Yuko;
	private ScorerButton team2Waza;
	private ScorerButton team2Ippon;

	/**
	 * Saved camera URLs from CameraList. Their number counts towards the expected size of the
	 * camera combo.
	 */
	private ArrayList webcamList;

	JPopupMenu contextMenu = new JPopupMenu();
	private JMenuItem deleteItem;
	JMenuItem exportItem;
	JMenuItem archiveItem;
	JMenuItem renameItem;
	JMenuItem propertiesItem;
	JMenuItem videoExportItem;
	private Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	/**
	 * Application-modal dialog shown while a deletion runs. recordingSelected ignores tree
	 * selection events while it is visible.
	 */
	WaitDialog waitDialog;
	JSplitPane contentSplit;
	ImageIcon previewIcon;
	ImageIcon previewPressedIcon;
	private ImageIcon previewDisabledIcon;
	ImageIcon previewRolloverIcon;
	private ImageIcon recIcon;
	private ImageIcon recPressedIcon;
	private ImageIcon recDisabledIcon;
	private ImageIcon recRolloverIcon;
	private ImageIcon stopIcon;
	private ImageIcon stopPressedIcon;
	private ImageIcon stopRolloverIcon;
	ImageIcon stopPrevIcon;
	ImageIcon stopPrevPressedIcon;
	ImageIcon stopPrevRolloverIcon;
	/**
	 * One Properties instance that loadMetadata reuses, clearing it before each load.
	 */
	private Properties metadata = new Properties();
	private JsonElement matchInfo;
	JMenuBar menuBar;
	/**
	 * JSON stats file of the recording in use. startLiveRecording sets it for a new take and
	 * loadCameraFiles for the take being played back; exportMarkers writes marker frames into
	 * whichever file is current.
	 */
	File statsFile;
	private boolean previewRunning;
	private boolean recordRunning;
	/**
	 * Read once from the in_memory_review setting at construction. startPreview reads the setting
	 * again for each preview and passes it to every panel.
	 */
	boolean inMemoryMode;

	/**
	 * Filled with four empty maps in the constructor, one slot per camera panel.
	 */
	private ArrayList perCameraData = new ArrayList();

	private JPanel topPanel;

	private JPanel controlPanel;

	private JPanel bottomSlot;

	/**
	 * The check box menu item whose action is the ScorePanel action, found by scanning the menu
	 * bar. toggleBottomPanel clears its tick when the score window does not appear.
	 */
	public JCheckBoxMenuItem mirrorItem;

	/**
	 * Stays 0.0 until setPlaybackRate is called.
	 */
	private double playbackRate;

	/**
	 * Maps a timeline key to the list of TimingRecord objects that addTimelineObject filed under
	 * it.
	 */
	private HashMap timelineMap = new HashMap();

	/**
	 * Key under which addTimelineObject files records. It starts empty, so records added before
	 * setTimelineKey is first called land under "".
	 */
	private String timelineKey = "";

	/**
	 * Builds the whole window in a fixed order: icons, recording root, window geometry, tree,
	 * camera panels, menus, status and info bars, control panel, split layout, then the first
	 * status texts. dir may be null or empty to use the configured output directory. loadDevices
	 * runs before the panels that are handed this window, and updatePanels runs only after all
	 * three info bars are built.
	 */
	public BrowserWindow(String dir) {
		// Application-modal, so while deleteSelected shows it, input to the application's other
		// windows is blocked until it is hidden.
		waitDialog = new WaitDialog(SwingUtilities.getWindowAncestor(this), "Dialog",
				Dialog.ModalityType.APPLICATION_MODAL);
		
		// Normal, pressed, disabled and rollover icons for both buttons. showRecordingState and
		// showIdleState switch the record button between the rec set and the stop set.
		previewIcon = new ImageIcon(getClass().getResource("/org/belrerio/vr/resources/preview_icon.png"));
		previewPressedIcon = new ImageIcon(getClass().getResource(
				"/org/belrerio/vr/resources/preview_icon_pressed.png"));
		previewDisabledIcon = new ImageIcon(getClass().getResource(
				"/org/belrerio/vr/resources/preview_icon_disabled.png"));
		previewRolloverIcon = new ImageIcon(getClass().getResource(
				"/org/belrerio/vr/resources/preview_icon_rollover.png"));
		recIcon = new ImageIcon(getClass().getResource("/org/belrerio/vr/resources/rec_icon.png"));
		recPressedIcon = new ImageIcon(getClass().getResource(
				"/org/belrerio/vr/resources/rec_icon_pressed.png"));
		recDisabledIcon = new ImageIcon(getClass().getResource(
				"/org/belrerio/vr/resources/rec_icon_disabled.png"));
		recRolloverIcon = new ImageIcon(getClass().getResource(
				"/org/belrerio/vr/resources/rec_icon_rollover.png"));
		stopIcon = new ImageIcon(getClass().getResource(
				"/org/belrerio/vr/resources/stop_icon.png"));
		stopPressedIcon = new ImageIcon(getClass().getResource(
				"/org/belrerio/vr/resources/stop_icon_pressed.png"));
		stopRolloverIcon = new ImageIcon(getClass().getResource(
				"/org/belrerio/vr/resources/stop_icon_rollover.png"));
		stopPrevIcon = new ImageIcon(getClass().getResource(
				"/org/belrerio/vr/resources/stopprev_icon.png"));
		stopPrevPressedIcon = new ImageIcon(getClass().getResource(
				"/org/belrerio/vr/resources/stopprev_icon_pressed.png"));
		stopPrevRolloverIcon = new ImageIcon(getClass().getResource(
				"/org/belrerio/vr/resources/stopprev_icon_rollover.png"));
		matchInfo = null;
		previewRunning = false;
		recordRunning = false;
		inMemoryMode = Settings.getInstance().getBoolean("in_memory_review");
		// Four slots, one for each of the four camera panels.
		perCameraData.add(new HashMap());
		perCameraData.add(new HashMap());
		perCameraData.add(new HashMap());
		perCameraData.add(new HashMap());
		// A null or empty argument selects defaultDir; any other value is taken as a path. For
		// example, "" gives the AppSettings output directory and "rec" gives a folder named rec
		// relative to the working directory.
		if (dir == null || dir.equals("")) {
			this.recordingDir = defaultDir;
		} else {
			this.recordingDir = new File(dir);
		}
		// Creates the root together with any missing parents, so the later mkdir calls for take
		// folders have an existing parent.
		if (!this.recordingDir.exists()) {
			this.recordingDir.mkdirs();
		}
		this.setTitle(AppInfo.getTitle() + " - License: " + LicenseInfo.describe());
		this.setIconImages(AppInfo.getLogoImages());
		// Size is always restored, but position only when both stored coordinates are zero or
		// more; a stored x of -1 leaves placement to the platform. The constructor ends by
		// maximizing the window, so these bounds take effect once the window is un-maximized.
		final WindowStateStore storage = WindowStateStore.getInstance();
		final int x = storage.getX();
		final int y = storage.getY();
		final int width = storage.getWidth();
		final int height = storage.getHeight();
		this.setSize(width, height);

		if (x >= 0 && y >= 0) {
			this.setBounds(x, y, width, height);
		}

		// The dispatcher is registered with the global focus manager, so it sees key events for
		// whatever component has focus before they are delivered, not only events in this frame.
		KeyboardFocusManager manager = KeyboardFocusManager
				.getCurrentKeyboardFocusManager();
		manager.addKeyEventDispatcher(new KeyDispatcher(this));

		mainPanel = new JPanel();
		mainPanel.setLayout(new BorderLayout());

		recordingTree = new FileTree(this.recordingDir);
		recordingTree.setRootVisible(false);

		// Fills deviceNames, webcamList and the probe results before the panels, which receive
		// this window, are constructed.
		this.loadDevices();
		// Each panel gets the devN and devNnumber application properties, its stored resolution,
		// its camera number 1 to 4, and the recording root.
		camera1 = new CameraReviewPanel(this, MainApp.getInstance().getProperties()
				.getProperty("dev1"), MainApp.getInstance().getProperties().getProperty("dev1number"),
				AppSettings
						.getCam1Resolution(), 1, recordingDir, "",
				0);
		camera2 = new CameraReviewPanel(this, MainApp.getInstance().getProperties()
				.getProperty("dev2"), MainApp.getInstance().getProperties().getProperty("dev2number"),
				AppSettings
						.getCam2Resolution(), 2, recordingDir, "",
				0);
		camera3 = new CameraReviewPanel(this, MainApp.getInstance().getProperties()
				.getProperty("dev3"), MainApp.getInstance().getProperties().getProperty("dev3number"),
				AppSettings
						.getCam3Resolution(), 3, recordingDir, "",
				0);
		camera4 = new CameraReviewPanel(this, MainApp.getInstance().getProperties()
				.getProperty("dev4"), MainApp.getInstance().getProperties().getProperty("dev4number"),
				AppSettings
						.getCam4Resolution(), 4, recordingDir, "",
				0);
		// Allows several recordings, not necessarily adjacent, to be selected at once; the delete
		// confirmation speaks of recording(s) for this reason.
		recordingTree.getSelectionModel().setSelectionMode(
				TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
		recordingTree
				.addTreeSelectionListener(new TreeSelectionHandler(this));
		// The Delete key is this item's accelerator. Each popup item's action goes to a listener
		// object constructed with this window.
		this.deleteItem = new JMenuItem("Delete");
		deleteItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE,
				0));
		deleteItem.addActionListener(new DeleteActionListener(this));
		deleteItem.setIcon(new ImageIcon(this.getClass().getResource(
				"/org/belrerio/vr/resources/garbage.png")));
		contextMenu.add(deleteItem);
		videoExportItem = new JMenuItem("Video-Export Manager");
		videoExportItem.addActionListener(new ExportManagerActionListener(this));
		videoExportItem.setIcon(new ImageIcon(this.getClass().getResource(
				"/org/belrerio/vr/resources/export.png")));
		contextMenu.add(videoExportItem);
		
		this.exportItem = new JMenuItem("Export (MP4)");
		exportItem.addActionListener(new ExportActionListener(this));
		exportItem.setIcon(new ImageIcon(this.getClass().getResource(
				"/org/belrerio/vr/resources/export.png")));
		contextMenu.add(exportItem);
		this.archiveItem = new JMenuItem("Archive");
		archiveItem.addActionListener(new ArchiveActionListener(this));
		archiveItem.setIcon(new ImageIcon(this.getClass().getResource(
				"/org/belrerio/vr/resources/folder.png")));
		contextMenu.add(archiveItem);
		this.renameItem = new JMenuItem("Rename");
		renameItem.addActionListener(new RenameRecordingAction(this));
		renameItem.setIcon(new ImageIcon(this.getClass().getResource(
				"/org/belrerio/vr/resources/edit.png")));
		contextMenu.add(renameItem);
		this.propertiesItem = new JMenuItem("Properties");
		propertiesItem.addActionListener(new OpenRecordingAction(this));
		propertiesItem.setIcon(new ImageIcon(this.getClass().getResource(
				"/org/belrerio/vr/resources/preferences16.png")));
		contextMenu.add(propertiesItem);
		// Mouse events on the tree go to PopupMouseListener, which is given the window that owns
		// contextMenu.
		recordingTree.addMouseListener(new PopupMouseListener(this));

		TitledBorder treeBorder = new TitledBorder(BorderFactory
				.createEtchedBorder(), "Recordings", TitledBorder.LEFT,
				TitledBorder.ABOVE_TOP, new Font("Sans", Font.PLAIN, 12));

		recordingScroll.setBorder(treeBorder);
		recordingScroll.setViewportView(recordingTree);

		// Gives the viewport the tree's background colour, so the area below the last row matches
		// the tree.
		recordingScroll.getViewport().setBackground(
				recordingTree.getBackground());

		// Label widths are fractions of the screen width. On a 1920 pixel wide screen the small,
		// normal and big widths are 160, 192 and 320 pixels.
		statusBar = new InfoPanel();
		int smallStatusBarItemWidth = ScreenSize.getScreenSize().width/12;
		int statusBarItemWidth = ScreenSize.getScreenSize().width/10;
		int bigStatusBarItemWidth = ScreenSize.getScreenSize().width/6;
		System.out.println("staturBarItemWidth: " + statusBarItemWidth);
		// The five status labels are added left to right here; startRecording later inspects the
		// last one, the export status label.
		InfoLabel namel = new InfoLabel(" ", statusBarItemWidth,
				SwingConstants.LEFT);
		statusBar.addLabel(namel);

		InfoLabel dur = new InfoLabel(" ", smallStatusBarItemWidth,
				SwingConstants.CENTER);
		statusBar.addLabel(dur);

		InfoLabel filel = new InfoLabel(" ", statusBarItemWidth,
				SwingConstants.CENTER);
		statusBar.addLabel(filel);

		InfoLabel timeStatusLabel = new InfoLabel(" ", bigStatusBarItemWidth,
				SwingConstants.CENTER);
		statusBar.addLabel(timeStatusLabel);

		InfoLabel exportStatusLabel = new InfoLabel(" ", statusBarItemWidth,
				SwingConstants.LEFT);
		statusBar.addLabel(exportStatusLabel);

		resultPanel = new InfoPanel();
		InfoLabel resultInfo = new InfoLabel(" ", 300,
				SwingConstants.LEFT);
		resultPanel.addLabel(resultInfo);

		//matchinfo panel on top
		matchInfoPanel = new InfoPanel();
		
		// applyMatchInfo writes NatA, NameA, the red points, the blue points, NameB and NatB to
		// indices 4 to 9, the order in which the red and blue labels below are added.
		InfoLabel category = new InfoLabel(" ", 220,
				SwingConstants.LEFT);
		this.matchInfoPanel.addLabel(category);
		
		InfoLabel miNull = new InfoLabel(" ", 60, SwingConstants.CENTER);
		this.matchInfoPanel.addLabel(miNull);
		
		InfoLabel matchNb = new InfoLabel(" ", 90, SwingConstants.CENTER);
		this.matchInfoPanel.addLabel(matchNb);
		
		InfoLabel round = new InfoLabel(" ", 60, SwingConstants.RIGHT);
		this.matchInfoPanel.addLabel(round);
		
		InfoLabel redNation = new InfoLabel(" ", 40, SwingConstants.CENTER);
		// setOpaque(true) makes the component paint its own background, without which the red or
		// blue colour would not show.
		redNation.setOpaque(true);
		redNation.setBackground(Color.RED);
		this.matchInfoPanel.addLabel(redNation);
		
		InfoLabel redName = new InfoLabel(" ", 250, SwingConstants.RIGHT);
		redName.setOpaque(true);
		redName.setBackground(Color.RED);
		this.matchInfoPanel.addLabel(redName);
		
		InfoLabel redScore = new InfoLabel(" ", 40, SwingConstants.CENTER);
		redScore.setOpaque(true);
		redScore.setBackground(Color.RED);
		this.matchInfoPanel.addLabel(redScore);
		
		InfoLabel blueScore = new InfoLabel(" ", 40, SwingConstants.CENTER);
		blueScore.setOpaque(true);
		blueScore.setBackground(Color.BLUE);
		this.matchInfoPanel.addLabel(blueScore);
		
		InfoLabel blueName = new InfoLabel(" ", 250, SwingConstants.LEFT);
		blueName.setOpaque(true);
		blueName.setBackground(Color.BLUE);
		this.matchInfoPanel.addLabel(blueName);
		
		InfoLabel blueNation = new InfoLabel(" ", 40, SwingConstants.CENTER);
		blueNation.setOpaque(true);
		blueNation.setBackground(Color.BLUE);
		this.matchInfoPanel.addLabel(blueNation);
		
		InfoLabel swissStatusL = new InfoLabel(" ", 200, SwingConstants.CENTER);
		this.matchInfoPanel.addLabel(swissStatusL);
		
		InfoLabel panel = new InfoLabel(" ", 100, SwingConstants.CENTER);
		this.matchInfoPanel.addLabel(panel);
		
		InfoLabel StartTime = new InfoLabel(" ", 100, SwingConstants.CENTER);
		this.matchInfoPanel.addLabel(StartTime);
		
		InfoLabel EndTime = new InfoLabel(" ", 100, SwingConstants.CENTER);
		this.matchInfoPanel.addLabel(EndTime);
		
		InfoLabel c_rounds = new InfoLabel(" ", 250,
				SwingConstants.LEFT);
		this.matchInfoPanel.addLabel(c_rounds);
		
		InfoLabel status = new InfoLabel(" ", 250,
				SwingConstants.RIGHT);
		this.matchInfoPanel.addLabel(status);
		
		
		// Writes the header into label 0 of the match-info bar through setPanelLabelBg, with no
		// colour.
		this.setPanelLabelBg(
				0,
				"MATCH INFO INTERFACE",
				new ImageIcon(
						getClass().getResource("/org/belrerio/vr/resources/info.png")),
				null);
		
		//swiss timing panel on top
		swissPanel = new InfoPanel();
		InfoLabel category_swiss = new InfoLabel(" ", 220,
				SwingConstants.LEFT);
		this.swissPanel.addLabel(category_swiss);
		
		InfoLabel miNull_swiss = new InfoLabel(" ", 60, SwingConstants.CENTER);
		this.swissPanel.addLabel(miNull_swiss);
		
		InfoLabel matchNb_swiss = new InfoLabel(" ", 90, SwingConstants.CENTER);
		this.swissPanel.addLabel(matchNb_swiss);
		
		InfoLabel round_swiss = new InfoLabel(" ", 60, SwingConstants.RIGHT);
		this.swissPanel.addLabel(round_swiss);
		
		InfoLabel redNation_swiss = new InfoLabel(" ", 40, SwingConstants.CENTER);
		redNation_swiss.setOpaque(true);
		redNation_swiss.setBackground(Color.RED);
		this.swissPanel.addLabel(redNation_swiss);
		
		InfoLabel redName_swiss = new InfoLabel(" ", 250, SwingConstants.RIGHT);
		redName_swiss.setOpaque(true);
		redName_swiss.setBackground(Color.RED);
		this.swissPanel.addLabel(redName_swiss);
		
		InfoLabel redScore_swiss = new InfoLabel(" ", 40, SwingConstants.CENTER);
		redScore_swiss.setOpaque(true);
		redScore_swiss.setBackground(Color.RED);
		this.swissPanel.addLabel(redScore_swiss);
		
		InfoLabel blueScore_swiss = new InfoLabel(" ", 40, SwingConstants.CENTER);
		blueScore_swiss.setOpaque(true);
		blueScore_swiss.setBackground(Color.BLUE);
		this.swissPanel.addLabel(blueScore_swiss);
		
		InfoLabel blueName_swiss = new InfoLabel(" ", 250, SwingConstants.LEFT);
		blueName_swiss.setOpaque(true);
		blueName_swiss.setBackground(Color.BLUE);
		this.swissPanel.addLabel(blueName_swiss);
		
		InfoLabel blueNation_swiss = new InfoLabel(" ", 40, SwingConstants.CENTER);
		blueNation_swiss.setOpaque(true);
		blueNation_swiss.setBackground(Color.BLUE);
		this.swissPanel.addLabel(blueNation_swiss);
		
		InfoLabel panel_swiss = new InfoLabel(" ", 100, SwingConstants.CENTER);
		this.swissPanel.addLabel(panel_swiss);
		
		InfoLabel StartTime_swiss = new InfoLabel(" ", 100, SwingConstants.CENTER);
		this.swissPanel.addLabel(StartTime_swiss);
		
		InfoLabel EndTime_swiss = new InfoLabel(" ", 100, SwingConstants.CENTER);
		this.swissPanel.addLabel(EndTime_swiss);
		
		InfoLabel c_rounds_swiss = new InfoLabel(" ", 240,
				SwingConstants.RIGHT);
		this.swissPanel.addLabel(c_rounds_swiss);
		
		// Writes the header into label 0 through setPanelLabel, the method used for the timing
		// properties.
		this.setPanelLabel(
				0,
				"SWISS TIMING INTERFACE",
				new ImageIcon(
						getClass().getResource("/org/belrerio/vr/resources/info.png")),
				null);


		// //////////////////////
		// MENUBAR & ACTIONS
		// //////////////////////
		Map actions = new HashMap();
		// Each action is stored under the same name it receives as its command. ActionBinder looks
		// these keys up when it binds the bundle entries and builds the menu bar.
		actions.put("Exit", new BrowserAction(this, "Exit"));
		actions.put("Import", new BrowserAction(
				this, "Import"));
		actions.put("Export", new BrowserAction(
				this, "Export"));
		actions.put("Cut", new BrowserAction(this, "Cut"));
		actions.put("Copy", new BrowserAction(this, "Copy"));
		actions.put("Paste", new BrowserAction(this,
				"Paste"));
		actions.put("Rename", new BrowserAction(this,
				"Rename"));
		actions.put("Delete", new BrowserAction(this,
				"Delete"));
		actions.put("Export", new BrowserAction(this,
				"Export"));
		actions.put("Preferences", new BrowserAction(
				this, "Preferences"));
		actions.put("DetailView", new BrowserAction(
				this, "DetailView"));
		actions.put("ListView", new BrowserAction(this,
				"ListView"));
		actions.put("IconView", new BrowserAction(this,
				"IconView"));
		actions.put("ThumbnailView", new BrowserAction(
				this, "ThumbnailView"));
		actions.put("Refresh", new BrowserAction(this,
				"Refresh"));
		actions.put("Location", new BrowserAction(this,
				"Location"));
		actions.put("Up", new BrowserAction(this, "Up"));
		actions.put("Back", new BrowserAction(this, "Back"));
		actions.put("Forward", new BrowserAction(this,
				"Forward"));
		actions.put("Home", new BrowserAction(this, "Home"));
		actions.put("HelpContent", new BrowserAction(this,
				"HelpContent"));
		actions.put("TOTD", new BrowserAction(this, "TOTD"));
		actions.put("About", new BrowserAction(this, "About"));
		actions.put("Sources1", new BrowserAction(
				this, "Sources1"));
		actions.put("Sources2", new BrowserAction(
				this, "Sources2"));
		actions.put("Sources4", new BrowserAction(
				this, "Sources4"));
		actions.put("External", new BrowserAction(
				this, "External"));
		actions.put("ScorePanel",	new BrowserAction(
				this, "ScorePanel"));

		ActionBinder.bindActions(resourceBundle, actions);
		menuBar = ActionBinder.createMenuBar(resourceBundle, actions);
		// Scans only the top-level items of each menu. getItem returns null for separators, and
		// the instanceof test treats null as false, so separators are skipped safely.
		for (int i = 0; i < menuBar.getMenuCount(); i++) {
			for (int j = 0; j < menuBar.getMenu(i).getItemCount(); j++) {
				if (menuBar.getMenu(i).getItem(j) instanceof JCheckBoxMenuItem
						&& menuBar.getMenu(i).getItem(j).getAction() == actions.get("ScorePanel")) {
					mirrorItem = (JCheckBoxMenuItem) menuBar.getMenu(i).getItem(j);
				}
			}
		}
		
		// Added after ActionBinder's menus, so it appears last in the menu bar. Unlike the other
		// icons, its icon is loaded from a path relative to the working directory, not from the
		// classpath.
		JMenu licenseMenu = new JMenu("License Manager");
		JMenuItem licenseManager = new JMenuItem("License Manager");
		licenseManager.setIcon(new ImageIcon("images/license_key.png"));
		licenseManager.addActionListener(new TitleUpdateListener(this));
		licenseMenu.add(licenseManager);
		menuBar.add(licenseMenu);
		
		this.setJMenuBar(menuBar);
		
		Settings.getInstance();
		
		// With a 500 ms threshold, a second press within half a second of the previous one
		// produces no action event, so a quick double click fires the action only once.
		recordButton = new JButton(new RecordAction(this));
		recordButton.setMultiClickThreshhold(500);
		recordButton.setIcon(recIcon);
		recordButton.setDisabledIcon(recDisabledIcon);
		recordButton.setRolloverIcon(recRolloverIcon);
		recordButton.setPressedIcon(recPressedIcon);
		recordButton.setBorderPainted(false);
		recordButton.setContentAreaFilled(false);
		recordButton.setFocusPainted(false);
		recordButton.setOpaque(false);
		recordButton.setToolTipText("Record");
		
		// The same 500 ms press threshold and icon scheme as the record button.
		previewButton = new JButton(new PreRecordAction(this));
		previewButton.setMultiClickThreshhold(500);
		previewButton.setIcon(previewIcon);
		previewButton.setDisabledIcon(previewDisabledIcon);
		previewButton.setRolloverIcon(previewRolloverIcon);
		previewButton.setPressedIcon(previewPressedIcon);
		previewButton.setBorderPainted(false);
		previewButton.setContentAreaFilled(false);
		previewButton.setFocusPainted(false);
		previewButton.setOpaque(false);
		previewButton.setToolTipText("Preview");

		// Each split here has resize weight 0.5, so extra width and height are shared equally
		// among the four camera cells.
		mainSplit = new JSplitPane();
		mainSplit.setOneTouchExpandable(true);
		mainSplit.setResizeWeight(0.5);
		
		leftSplit = new JSplitPane();
		leftSplit.setOrientation(JSplitPane.VERTICAL_SPLIT);
		leftSplit.setOneTouchExpandable(true);
		leftSplit.setResizeWeight(0.5);
		rightSplit = new JSplitPane();
		rightSplit.setOrientation(JSplitPane.VERTICAL_SPLIT);
		rightSplit.setOneTouchExpandable(true);
		rightSplit.setResizeWeight(0.5);
	
		mainSplit.setLeftComponent(leftSplit);
		mainSplit.setRightComponent(rightSplit);
		
		// Resize weight 1.0 gives all extra height to the tree on top, so the control panel below
		// keeps its height when the window grows.
		contentSplit = new JSplitPane();
		contentSplit.setOrientation(JSplitPane.VERTICAL_SPLIT);
		contentSplit.setBackground(recordingTree.getBackground());
		contentSplit.setResizeWeight(1.0);
		contentSplit.setTopComponent(recordingScroll);
		
		// Scoring widgets are built only when result_panel or swiss_timing is on. Otherwise the
		// control panel holds just the two buttons and the status label.
		topPanel = buildControlPanel(
				Settings.getInstance().getBoolean("result_panel") || Settings.getInstance().getBoolean("swiss_timing")
				);
		setBottomPanel(topPanel);
		
		JSplitPane horizontal = new JSplitPane();
		horizontal.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
		horizontal.setLeftComponent(contentSplit);
		horizontal.setRightComponent(mainSplit);

		mainPanel.add(horizontal, BorderLayout.CENTER);

		// Each panel sits in a 1x1 GridLayout wrapper so it fills its split cell completely.
		JPanel c1 = new JPanel();
		c1.setLayout(new GridLayout(1, 1));
		c1.add(camera1);

		leftSplit.setTopComponent(c1);

		JPanel c2 = new JPanel();
		c2.setLayout(new GridLayout(1, 1));
		c2.add(camera2);

		rightSplit.setTopComponent(c2);

		JPanel c3 = new JPanel();
		c3.setLayout(new GridLayout(1, 1));
		c3.add(camera3);

		leftSplit.setBottomComponent(c3);

		JPanel c4 = new JPanel();
		c4.setLayout(new GridLayout(1, 1));
		c4.add(camera4);

		rightSplit.setBottomComponent(c4);

		getContentPane().setLayout(new BorderLayout());
		// Adds the chosen info bar at NORTH of the content pane. It runs after the three info bars
		// are built and after the content pane gets its BorderLayout.
		updatePanels();
		
		getContentPane().add(mainPanel, BorderLayout.CENTER);
		
		JPanel bottom = new JPanel();
		bottom.setLayout(new BorderLayout());
		bottom.add(statusBar, BorderLayout.CENTER);
		getContentPane().add(bottom, BorderLayout.SOUTH);

		// Shows the configured frame rate, for example "Record config: 25 fps" for 25 frames per
		// second.
		this.showRecordingStatus("Record config: "+VideoUtils.getFps()+" fps");
		// With remote control on, the time label shows a master or a client notice. Only the
		// master gets the list of client URLs as its tooltip.
		if (Settings.getInstance().getBoolean("remote_control")) {
			this.showTimeStatus(
					Settings.getInstance().getBoolean("remote_control_master") ?
							"<html><span style='color:#ffcc00'><b>REMOTE CONTROL MASTER</b></span></html>" :
							"<html><span style='color:#ffcc00'><b>REMOTE CONTROL active</b></span></html>"
					,
					Settings.getInstance().getBoolean("remote_control_master") ?
					"<html>"+ AppSettings.getRemoteControlClientUrls()+"</html>"
					: null);
		}
		else {
			this.showTimeStatus("", null);
		}
		// Closing the window does nothing by itself; MainWindowCloseAdapter decides what happens
		// on close.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		addWindowListener(new MainWindowCloseAdapter(this));
		//WINDOW MAXIMIZED
		 this.setExtendedState(JFrame.MAXIMIZED_BOTH);
	}

	/**
	 * Writes the current frame of each camera whose ffmpeg is running into statsFile, under one
	 * key per camera. "poi" gives poi1 to poi4; any other ext gives ext plus _1 to _4, for example
	 * RED_HEAD_HIT_3. Cameras that are not running are skipped, so their keys are left untouched.
	 * loadCameraFiles reads the same keys back by joining the marker type with the camera folder
	 * name.
	 */
	public final void exportMarkers(String ext) {
		if (ext.equals("poi")) {
			if (camera1.isFfmpegRunning()) {
				FileUtils2.writeJsonProperty(statsFile, "poi1",
						String.valueOf(camera1.markCurrentFrame()), true, true);
			}
			if (camera2.isFfmpegRunning()) {
				FileUtils2.writeJsonProperty(statsFile, "poi2",
						String.valueOf(camera2.markCurrentFrame()), true, true);
			}
			if (camera3.isFfmpegRunning()) {
				FileUtils2.writeJsonProperty(statsFile, "poi3",
						String.valueOf(camera3.markCurrentFrame()), true, true);
			}
			if (camera4.isFfmpegRunning()) {
				FileUtils2.writeJsonProperty(statsFile, "poi4",
						String.valueOf(camera4.markCurrentFrame()), true, true);
			}
		}
		else {
			if (camera1.isFfmpegRunning()) {
				FileUtils2.writeJsonProperty(statsFile, ext + "_1",
						String.valueOf(camera1.markCurrentFrame()), true, true);
			}
			if (camera2.isFfmpegRunning()) {
				FileUtils2.writeJsonProperty(statsFile, ext + "_2",
						String.valueOf(camera2.markCurrentFrame()), true, true);
			}
			if (camera3.isFfmpegRunning()) {
				FileUtils2.writeJsonProperty(statsFile, ext + "_3",
						String.valueOf(camera3.markCurrentFrame()), true, true);
			}
			if (camera4.isFfmpegRunning()) {
				FileUtils2.writeJsonProperty(statsFile, ext + "_4",
						String.valueOf(camera4.markCurrentFrame()), true, true);
			}
		}
	}

	/**
	 * Picks one info bar for the top of the window, in this priority: swiss_timing, then
	 * match_info, then result_panel but only if the result URL is not blank; otherwise all three
	 * bars are hidden. Each branch hides the other bars before adding and showing its own, so
	 * calling it again after a settings change swaps the bar. Example: with swiss_timing and
	 * match_info both on, only the timing bar shows.
	 */
	public final void updatePanels() {
		if (Settings.getInstance().getBoolean("swiss_timing")) {
			if (resultPanel != null && resultPanel.isVisible()) {
				resultPanel.setVisible(false);
			}
			if (matchInfoPanel != null && matchInfoPanel.isVisible()) {
				matchInfoPanel.setVisible(false);
			}
			
			getContentPane().add(swissPanel, BorderLayout.NORTH);
			swissPanel.setVisible(true);
		}
		else if (Settings.getInstance().getBoolean("match_info")) {
			if (swissPanel != null && swissPanel.isVisible()) {
				swissPanel.setVisible(false);
			}
			if (resultPanel != null && resultPanel.isVisible()) {
				resultPanel.setVisible(false);
			}
			getContentPane().add(matchInfoPanel, BorderLayout.NORTH);
			matchInfoPanel.setVisible(true);
		}
		else if (
				Settings.getInstance().getBoolean("result_panel") &&
						!AppSettings.getResultUrl().trim()
								.equals("")) {
			if (swissPanel != null && swissPanel.isVisible()) {
				swissPanel.setVisible(false);
			}
			if (matchInfoPanel != null && matchInfoPanel.isVisible()) {
				matchInfoPanel.setVisible(false);
			}
			
			getContentPane().add(resultPanel, BorderLayout.NORTH);
			resultPanel.setVisible(true);
		} else {	
			if (swissPanel != null && swissPanel.isVisible()) {
				swissPanel.setVisible(false);
			}
			if (matchInfoPanel != null && matchInfoPanel.isVisible()) {
				matchInfoPanel.setVisible(false);
			}
			
			if (resultPanel != null && resultPanel.isVisible()) {
				resultPanel.setVisible(false);
			}
		}
	}

	/**
	 * Opens at most one export manager, tracked on MainApp; a second request shows an error
	 * instead. The list holds the direct children of the tree root, so each entry is a take
	 * folder, not a camera subfolder.
	 */
	protected final void openExportManager() {
		if (MainApp.getInstance().getExportManager() == null) {
			int count = ((DefaultMutableTreeNode) recordingTree.getModel()
					.getRoot()).getChildCount();
			ArrayList recordings = new ArrayList();
			for (int i = 0; i < count; i++) {
				DefaultMutableTreeNode child = (DefaultMutableTreeNode) recordingTree
						.getModel().getChild(
								recordingTree.getModel().getRoot(), i);
				File file = (File) child.getUserObject();
				recordings.add(file);
				MainApp.getInstance().getLogger().info(
						"Added recording to list: " + file);
			}
			// When the tree has no recordings, an error dialog is shown instead of an empty
			// manager.
			if (recordings.size() > 0) {
				// This local shadows the defaultDir field. The export path from AppSettings is
				// created, together with any missing parents, if it does not exist.
				File defaultDir = new File(
						AppSettings.getDefaultExportPath());
				if (!defaultDir.exists()) {
					defaultDir.mkdirs();
				}
				ExportManager gui = new ExportManager(
						"Video-Export Manager", recordings, defaultDir);
				MainApp.getInstance().setExportManager(gui);
				gui.setVisible(true);
			} else {
				new ErrorDialog("No recordings available");
			}
		} else {
			new ErrorDialog("Video-Export manager is already opened!");
		}
	}

	/**
	 * Does nothing when nothing is selected. After the user confirms, a DeleteWorker runs the
	 * deletion and a DeleteDoneListener follows its property changes. waitDialog is modal, so
	 * showing it blocks here until it is hidden, and recordingSelected ignores selections
	 * meanwhile. Any exception from showing the dialog is ignored.
	 */
	protected final void deleteSelected() {
		if (recordingTree.isSelectionEmpty()) {
			return;
		}
		// Reads the same status label as getRecordingName, taken before deletion starts and handed
		// to DeleteDoneListener.
		String statusMessage = MainApp.getInstance().getBrowserWindow().getRecordingName();
		if (JOptionPane.showConfirmDialog(getParent(),
				"Do you really want to delete this recording(s)?", "Attention",
				JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {
			DeleteWorker dw = new DeleteWorker(this);
			dw
					.addPropertyChangeListener(new DeleteDoneListener(this, statusMessage));
			dw.execute();
			try {
				waitDialog.setVisible(true);
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Rebuilds the device data from scratch on every call. Each device gets an occurrence number
	 * counting the earlier devices with the same description. Example: descriptions A, B, A give
	 * deviceList [A,0], [B,0], [A,1] and deviceCounts A=2, B=1. If listing fails, deviceNames is
	 * empty but the saved webcam URLs are still loaded.
	 */
	public final void loadDevices() {
		deviceCounts.clear();
		deviceList.clear();
		try {
			deviceNames = VideoInputFrameGrabber.getDeviceDescriptions();
		} catch (FrameGrabber.Exception e) {
			deviceNames = new String[0];
			MainApp.getInstance().getLogger().severe(
					"ERROR when trying to load directshow webcams!");
			e.printStackTrace();
		}
		webcamList = CameraList.getSavedUrls();

		for (String dev : deviceNames) {
			MainApp.getInstance().getLogger().fine("---" + dev);
			int count = 0;
			// Counts the entries already in the list with the same description; as the list holds
			// only devices seen before, the result is this device's zero-based occurrence number.
			for (Iterator iterator = deviceList.iterator(); iterator.hasNext();) {
				ArrayList list = (ArrayList) iterator.next();
				if (list.get(0).equals(dev)) {
					count++;
				}
			}
			ArrayList desc = new ArrayList();
			desc.add(dev);
			desc.add(String.valueOf(count));
			deviceList.add(desc);
			// Overwritten on every occurrence, so the final write holds the total count for the
			// description.
			deviceCounts.put(dev, count + 1);
		}

		// Probing is skipped while MainApp reports recording, previewing or live recording;
		// deviceMap, deviceCodecs and graphicCards then keep their previous values.
		if (MainApp.getInstance().isRecording() || MainApp.getInstance().isPreviewing()
				|| MainApp.getInstance().isLiveRecording()) {
			// dont probe
		} else {
			deviceMap = VideoUtils.probeResolutions(deviceList);

			deviceCodecs = VideoUtils.probeCodecs(deviceList);

			graphicCards = GraphicCardDetector.detectGraphicCards();

		}

	}

	/**
	 * Reloads the device data and passes the same names and URL list to all four panels, so their
	 * camera choices match deviceNames and webcamList.
	 */
	public final void refreshDevices() {
		MainApp.getInstance().getLogger().info("REFRESH FROM BROWSERWINDOW");
		this.loadDevices();
		camera1.updateCameras(deviceNames, webcamList);
		camera2.updateCameras(deviceNames, webcamList);
		camera3.updateCameras(deviceNames, webcamList);
		camera4.updateCameras(deviceNames, webcamList);
	}

	/**
	 * Only obtains the Settings singleton; it changes no field of this class.
	 */
	public static void reloadSettings() {
		Settings.getInstance();
	}

	/**
	 * Moves the scoring panel (bottomSlot) between the control panel and a separate
	 * ScorePanelWindow. With no window open, the slot is taken out of the control panel and handed
	 * to a new window. If that window ends up visible it is registered on MainApp; otherwise the
	 * menu tick is cleared and the slot goes back. With a window open, it is closed and
	 * unregistered, and the slot returns to the control panel.
	 */
	public final void toggleBottomPanel() {
		if (MainApp.getInstance().getScorePanelWindow() == null) {
			if (controlPanel != null) {
				controlPanel.remove(bottomSlot);
				// Revalidates and repaints the control panel so the space of the removed slot is
				// laid out again at once.
				if (contentSplit.getBottomComponent() != null) {
					contentSplit.getBottomComponent().revalidate();
					contentSplit.getBottomComponent().repaint();
				}
			}
			ScorePanelWindow dlg = new ScorePanelWindow(
					bottomSlot);
			if (dlg.isVisible()) {
				MainApp.getInstance().setScorePanelWindow(dlg);
			} else {
				mirrorItem.setSelected(false);
				addBottomPanel();
			}
		} else {
			MainApp.getInstance().getScorePanelWindow().close();
			MainApp.getInstance().setScorePanelWindow(null);
			addBottomPanel();
		}
	}

	/**
	 * Puts the given panel below the recordings tree in contentSplit.
	 */
	public final void setBottomPanel(JPanel bottomSlot) {
		contentSplit.setBottomComponent(bottomSlot);
	}

	/**
	 * Removes the current bottom component of contentSplit, if there is one. buildControlPanel
	 * calls it before building a replacement.
	 */
	private void removeBottomPanel() {
		if (contentSplit.getBottomComponent() != null) {
			contentSplit.remove(contentSplit.getBottomComponent());
		}
	}

	/**
	 * Puts bottomSlot back in row 3 of the control panel with the same constraints
	 * buildControlPanel uses for the score panel, so it returns to the same cell. Does nothing
	 * before a control panel exists.
	 */
	private void addBottomPanel() {
		if (controlPanel != null) {
			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 0;
			constraints.gridy = 3;
			constraints.weighty = 1;
			constraints.weightx = 1;
			constraints.anchor = GridBagConstraints.SOUTH;
			constraints.fill = GridBagConstraints.BOTH;
			controlPanel.add(bottomSlot, constraints);
			if (contentSplit.getBottomComponent() != null) {
				contentSplit.getBottomComponent().revalidate();
				contentSplit.getBottomComponent().repaint();
			}
		}
	}

	/**
	 * Creates a new control panel and a new bottomSlot on each call, replacing both fields; the
	 * existing buttons and status label are reused. Rows: 0 record, 1 preview, 2 status label, 3
	 * score panel. On a 1080 pixel high screen controlHeight is 360 and a quarter is 90. Timing
	 * mode rows are then 90, 90, 90, 30, 60, 30, 30, 60, 30, result mode uses five rows of 90, and
	 * without a score panel only row 2 gets 90. If withScorePanel is true with both settings off,
	 * no row heights are set.
	 */
	public final JPanel buildControlPanel(boolean withScorePanel) {
		int controlHeight = (int) screenSize.getHeight() / 3;
		// Takes the old control panel out of contentSplit; the caller must put the returned panel
		// in place with setBottomPanel.
		removeBottomPanel();
		
        boolean swissTiming = Settings.getInstance().getBoolean("swiss_timing");
        boolean result = Settings.getInstance().getBoolean("result_panel");

		controlPanel = new JPanel();
		
		bottomSlot = new JPanel();

		GridBagLayout gbl_controlPanel = new GridBagLayout();
		if (withScorePanel) {
			if (swissTiming) {
				gbl_controlPanel.rowHeights = new int[] { controlHeight / 4, controlHeight / 4,
						controlHeight / 4, controlHeight / 4 / 3, ((controlHeight / 4) / 3) * 2, controlHeight / 4 / 3,
						controlHeight / 4 / 3, ((controlHeight / 4) / 3) * 2, controlHeight / 4 / 3, };
			}
			else if (result) {
				gbl_controlPanel.rowHeights = new int[] { controlHeight / 4, controlHeight / 4,
						controlHeight / 4, controlHeight / 4, controlHeight / 4,  };
			}
		} else {
			gbl_controlPanel.rowHeights = new int[] { 0, 0, controlHeight / 4, 0,  };
		}
		// A single column 200 pixels wide.
		gbl_controlPanel.columnWidths = new int[] { 200 };

		controlPanel.setLayout(gbl_controlPanel);
		Border controlBorder = BorderFactory
				.createEtchedBorder(EtchedBorder.LOWERED);
		controlPanel.setBorder(controlBorder);

		GridBagConstraints gbc_recordButton = new GridBagConstraints();
		gbc_recordButton.gridx = 0;
		gbc_recordButton.gridy = 0;
		gbc_recordButton.anchor = GridBagConstraints.NORTH;
		gbc_recordButton.fill = GridBagConstraints.BOTH;
		controlPanel.add(recordButton, gbc_recordButton);

		GridBagConstraints gbc_previewButton = new GridBagConstraints();
		gbc_previewButton.gridx = 0;
		gbc_previewButton.gridy = 1;
		gbc_previewButton.anchor = GridBagConstraints.NORTH;
		gbc_previewButton.fill = GridBagConstraints.BOTH;
		controlPanel.add(previewButton, gbc_previewButton);

		GridBagConstraints gbc_recordingLabel = new GridBagConstraints();
		gbc_recordingLabel.gridx = 0;
		gbc_recordingLabel.gridy = 2;
		gbc_recordingLabel.anchor = GridBagConstraints.CENTER;
		gbc_recordingLabel.fill = GridBagConstraints.BOTH;
		statusLabel.setHorizontalAlignment(JLabel.CENTER);
		controlPanel.add(statusLabel, gbc_recordingLabel);

		// The score panel gets half of controlHeight, 180 pixels in the example above. Weight 1 in
		// row 3 gives it all spare space.
		if (withScorePanel) {
			bottomSlot = buildScorePanel(controlHeight/2);

			GridBagConstraints gbcScore = new GridBagConstraints();
			gbcScore.gridx = 0;
			gbcScore.gridy = 3;
			gbcScore.weighty = 1;
			gbcScore.weightx = 1;
			gbcScore.anchor = GridBagConstraints.SOUTH;
			gbcScore.fill = GridBagConstraints.BOTH;
			controlPanel.add(bottomSlot, gbcScore);
		}

		return controlPanel;
	}

	/**
	 * Builds one row of scoring widgets per team and, in timing mode, a third row with left and
	 * right FeedToggleButtons. Each team row uses a 1x3 GridLayout, which places children in the
	 * order they are added: score toggle, then the Pos/Neg/Nul column, then the
	 * YUKO/WAZA-ARI/IPPON column. The Pos/Neg/Nul buttons are created in every case. The score
	 * toggles, scorer buttons and feed toggles are created only when swiss_timing or result_panel
	 * is on; otherwise the returned panel is empty.
	 */
	private JPanel buildScorePanel(int panelHeight) {
		JPanel scorePanel = new JPanel();
		
        boolean scoreAvailable = Settings.getInstance().getBoolean("swiss_timing");
        boolean result = Settings.getInstance().getBoolean("result_panel");
        
		GridBagLayout gbl_scorePanel = new GridBagLayout();
		// With panelHeight 180 a quarter is 45, so timing mode rows are 180, 180 and 45 and result
		// mode rows are 135 and 135. Integer division happens first, so a height of 182 also gives
		// 45 per quarter.
		if (scoreAvailable) {
			gbl_scorePanel.rowHeights = new int[] { panelHeight / 4 * 2
					+ panelHeight / 4 * 2, panelHeight / 4 * 2 + panelHeight / 4 * 2, panelHeight / 4 };
		} else if (result) {
			gbl_scorePanel.rowHeights = new int[] { panelHeight / 4 * 3, panelHeight / 4 * 3};
		}
		scorePanel.setLayout(gbl_scorePanel);

		JPanel firstPanel = new JPanel();
		firstPanel.setLayout(new GridLayout(1, 3));
		JPanel secondPanel = new JPanel();
		secondPanel.setLayout(new GridLayout(1, 3));
		JPanel ballLabels = new JPanel();
		ballLabels.setLayout(new GridLayout(1, 1));
		
		if (scoreAvailable || result) {
			GridBagConstraints gbcFirstPoint = new GridBagConstraints();
			gbcFirstPoint.gridx = 0;
			gbcFirstPoint.gridy = 0;
			gbcFirstPoint.anchor = GridBagConstraints.CENTER;
			gbcFirstPoint.fill = GridBagConstraints.BOTH;
			gbcFirstPoint.weightx = 1;
			gbcFirstPoint.weighty = 1;
			score1 = new VrToggleButton("1");
			firstPanel.add(score1, gbcFirstPoint);
		}

		GridBagConstraints gbcFirst = new GridBagConstraints();
		gbcFirst.gridx = 1;
		gbcFirst.gridy = scoreAvailable ? 0 : 1;
		gbcFirst.anchor = GridBagConstraints.CENTER;
		gbcFirst.fill = GridBagConstraints.BOTH;
		gbcFirst.weighty = 1.0;
		gbcFirst.weightx = 1.0;

		team1Panel = new JPanel();
		team1Panel.setLayout(new GridLayout(3, 1));

		team1Pos = new ResultToggleButton("1","pos");
		team1Neg = new ResultToggleButton("1","neg");
		team1Nul = new ResultToggleButton("1","nul");

		// The Pos, Neg and Nul buttons of team 1 share one SingleSelectGroup; the scorer buttons
		// get a group of their own.
		SingleSelectGroup team1 = new SingleSelectGroup();
		team1.add(team1Pos);
		team1.add(team1Neg);
		team1.add(team1Nul);

		team1Panel.add(team1Pos);
		team1Panel.add(team1Neg);
		team1Panel.add(team1Nul);

		firstPanel.add(team1Panel, gbcFirst);
		
		if (scoreAvailable || result) {
			GridBagConstraints gbcFirstPoint = new GridBagConstraints();
			gbcFirstPoint.gridx = 2;
			gbcFirstPoint.gridy = 0;
			gbcFirstPoint.anchor = GridBagConstraints.CENTER;
			gbcFirstPoint.fill = GridBagConstraints.BOTH;
			gbcFirstPoint.weighty = 1.0;
			gbcFirstPoint.weightx = 1.0;
	
			JPanel points1 = new JPanel();
			points1.setLayout(new GridLayout(3, 1));
	
			team1Yuko = new ScorerButton("YUKO", "1");
			team1Waza = new ScorerButton("WAZA-ARI",
					"1");
			team1Ippon = new ScorerButton("IPPON",
					"1");
	
			SingleSelectGroup points1Group = new SingleSelectGroup();
			points1Group.add(team1Yuko);
			points1Group.add(team1Waza);
			points1Group.add(team1Ippon);
	
			points1.add(team1Yuko);
			points1.add(team1Waza);
			points1.add(team1Ippon);
	
			firstPanel.add(points1, gbcFirstPoint);
		}
		
		if (scoreAvailable || result) {
			GridBagConstraints gbcSecond = new GridBagConstraints();
			gbcSecond.gridx = 0;
			gbcSecond.gridy = 1;
			gbcSecond.anchor = GridBagConstraints.CENTER;
			gbcSecond.fill = GridBagConstraints.BOTH;
			gbcSecond.weighty = 1.0;
			gbcSecond.weightx = 1.0;
	
			score2 = new VrToggleButton("2");
			secondPanel.add(score2, gbcSecond);
		}

		GridBagConstraints gbcSecondPoint = new GridBagConstraints();
		gbcSecondPoint.gridx = 1;
		gbcSecondPoint.gridy = scoreAvailable ? 0 : 1;
		gbcSecondPoint.anchor = GridBagConstraints.CENTER;
		gbcSecondPoint.fill = GridBagConstraints.BOTH;
		gbcSecondPoint.weighty = 1.0;
		gbcSecondPoint.weightx = 1.0;

		team2Panel = new JPanel();
		team2Panel.setLayout(new GridLayout(3, 1));
		team2Pos = new ResultToggleButton("2","pos");
		team2Neg = new ResultToggleButton("2","neg");
		team2Nul = new ResultToggleButton("2","nul");

		SingleSelectGroup team2 = new SingleSelectGroup();
		team2.add(team2Pos);
		team2.add(team2Neg);
		team2.add(team2Nul);

		team2Panel.add(team2Pos);
		team2Panel.add(team2Neg);
		team2Panel.add(team2Nul);

		secondPanel.add(team2Panel, gbcSecondPoint);

		if (scoreAvailable || result) {
			GridBagConstraints gbcSecondPointRight = new GridBagConstraints();
			gbcSecondPointRight.gridx = 2;
			gbcSecondPointRight.gridy = 1;
			gbcSecondPointRight.anchor = GridBagConstraints.CENTER;
			gbcSecondPointRight.fill = GridBagConstraints.BOTH;
			gbcSecondPointRight.weighty = 1.0;
			gbcSecondPointRight.weightx = 1.0;
	
			JPanel points2 = new JPanel();
			points2.setLayout(new GridLayout(3, 1));
	
			team2Yuko = new ScorerButton("YUKO",
					"2");
			team2Waza = new ScorerButton("WAZA-ARI",
					"2");
			team2Ippon = new ScorerButton("IPPON",
					"2");
	
			SingleSelectGroup points2Group = new SingleSelectGroup();
			points2Group.add(team2Yuko);
			points2Group.add(team2Waza);
			points2Group.add(team2Ippon);
	
			points2.add(team2Yuko);
			points2.add(team2Waza);
			points2.add(team2Ippon);
	
			secondPanel.add(points2, gbcSecondPointRight);
			// Scorer buttons start disabled. switchRequestA and switchRequestB enable them when
			// the matching score toggle is selected.
			enableTeam1Points(false);
			enableTeam2Points(false);
		}
		if (scoreAvailable || result) {
			GridBagConstraints gbcFirstPanel = new GridBagConstraints();
			gbcFirstPanel.gridx = 0;
			gbcFirstPanel.gridy = 0;
			gbcFirstPanel.anchor = GridBagConstraints.CENTER;
			gbcFirstPanel.fill = GridBagConstraints.BOTH;
			gbcFirstPanel.weightx = 1.0;
			gbcFirstPanel.weighty = 1.0;
	
			scorePanel.add(firstPanel, gbcFirstPanel);
	
			GridBagConstraints gbcSecondPanel = new GridBagConstraints();
			gbcSecondPanel.gridx = 0;
			gbcSecondPanel.gridy = 1;
			gbcSecondPanel.anchor = GridBagConstraints.CENTER;
			gbcSecondPanel.fill = GridBagConstraints.BOTH;
			gbcSecondPanel.weightx = 1.0;
			gbcSecondPanel.weighty = 1.0;
	
			scorePanel.add(secondPanel, gbcSecondPanel);
			
			// The feed toggles exist only in timing mode, so getRightToggle returns null until
			// such a panel has been built.
			if (scoreAvailable) {
				GridBagConstraints gbcLeftLabel = new GridBagConstraints();
				gbcLeftLabel.gridx = 0;
				gbcLeftLabel.gridy = 2;
				gbcLeftLabel.anchor = GridBagConstraints.CENTER;
				gbcLeftLabel.fill = GridBagConstraints.BOTH;
				gbcLeftLabel.weightx = 1.0;
				gbcLeftLabel.weighty = 0.5;
	
				ballPanel = new JPanel();
				ballPanel.setLayout(new GridLayout(1, 2));
	
				leftToggle = new FeedToggleButton(true);
				ballPanel.add(leftToggle);
	
				rightToggle = new FeedToggleButton(false);
				ballPanel.add(rightToggle);
	
				scorePanel.add(ballPanel, gbcLeftLabel);
			}
		}
	
		// Runs after all buttons exist, because it disables the result buttons created above.
		disableScoreIfNeeded();

		return scorePanel;
	}

	/**
	 * When result_panel or swiss_timing is on, all six Pos/Neg/Nul buttons start disabled.
	 * switchRequestA and switchRequestB later enable each team's set according to its score
	 * toggle.
	 */
	private void disableScoreIfNeeded() {
		if (Settings.getInstance().getBoolean("result_panel") || Settings.getInstance().getBoolean("swiss_timing")) {
			disableAllButtons(false);
		}
	}
	
	/**
	 * Returns the largest player list size among the four panels. 0 means no panel still holds a
	 * player, which is what stopPreview waits for.
	 */
	protected final int activeCaptureCount() {
		return Math.max(camera1.getPlayerList().size(),
				Math.max(camera2.getPlayerList().size(),
						Math.max(camera3.getPlayerList().size(),
								camera4.getPlayerList().size())));
	}

	/**
	 * Order matters here. Playback stops and icons clear, any running recording stops, then the
	 * selection checks run; only after all of them pass are the flags, start time and players set.
	 * A failed check shows an error and returns with nothing started. Panels with no camera
	 * selected get an empty frame list and a rebuilt timeline, so frames from an earlier recording
	 * do not remain next to the preview.
	 */
	protected final void startPreview() {
			resetView();

			if (MainApp.getInstance().isRecording() || MainApp.getInstance().isLiveRecording()) {
				this.stopRecording();
			}

			if (noCameraSelected()) {
				new ErrorDialog("No camera selected!");
				return;
			}

			// The camera combo holds one leading no-camera entry plus every device and every saved
			// URL; with 2 devices and 1 URL, 4 items are expected. Any other count means the
			// device set has changed, so the panels are refreshed.
			if (camera1.getCameraCombo().getItemCount() != 1 + deviceNames.length
					+ webcamList.size()) {
				MainApp.getInstance().getLogger().info(
						"Number of cameras changed! Trying to reload..");
				refreshDevices();
			}

			// Read fresh for each preview, so a changed setting takes effect without rebuilding
			// the window.
			boolean in_memory_grab = Settings.getInstance().getBoolean("in_memory_review");
			camera1.setInMemoryMode(in_memory_grab);
			camera2.setInMemoryMode(in_memory_grab);
			camera3.setInMemoryMode(in_memory_grab);
			camera4.setInMemoryMode(in_memory_grab);
			// A selected camera, meaning index not 0, needs a resolution other than index 0 unless
			// it is an IP camera. Example: camera 3 set to a webcam with no resolution stops here
			// with the cam 3 message.
			if (camera1.getCameraIndex() != 0 && camera1.getResolutionIndex() == 0 && !camera1.isIpCamSelected()) {
				new ErrorDialog("Please set the resolution of cam 1");
				return;
			}
			if (camera2.getCameraIndex() != 0 && camera2.getResolutionIndex() == 0 && !camera2.isIpCamSelected()) {
				new ErrorDialog("Please set the resolution of cam 2");
				return;
			}
			if (camera3.getCameraIndex() != 0 && camera3.getResolutionIndex() == 0 && !camera3.isIpCamSelected()) {
				new ErrorDialog("Please set the resolution of cam 3");
				return;
			}
			if (camera4.getCameraIndex() != 0 && camera4.getResolutionIndex() == 0 && !camera4.isIpCamSelected()) {
				new ErrorDialog("Please set the resolution of cam 4");
				return;
			}

			// PreviewStateTask is queued before the players start and runs later on the event
			// dispatch thread.
			EventQueue.invokeLater(new PreviewStateTask(this));

			MainApp.getInstance().getLogger().info("Start preview..");
			MainApp.getInstance().getBrowserWindow().setStatusMessage(
					"Start preview...");
			MainApp.getInstance().setPreviewing(true);
			long timeStamp = System.currentTimeMillis();
			MainApp.getInstance().setPreviewStartTime(timeStamp);
			if (camera1.getCameraIndex() != 0) { // something is selected
				camera1.startPlayer();
			} else {
				camera1.setFrames(new ArrayList());
				camera1.rebuildTimeline();
			}
			if (camera2.getCameraIndex() != 0) { // something is selected
				camera2.startPlayer();
			} else {
				camera2.setFrames(new ArrayList());
				camera2.rebuildTimeline();
			}

			if (camera3.getCameraIndex() != 0) { // something is selected
				camera3.startPlayer();
			} else {
				camera3.setFrames(new ArrayList());
				camera3.rebuildTimeline();
			}
			if (camera4.getCameraIndex() != 0) { // something is selected
				camera4.startPlayer();
			} else {
				camera4.setFrames(new ArrayList());
				camera4.rebuildTimeline();
			}
	}

	/**
	 * Stops all four players, clears the previewing flag and records the stop time. It then blocks
	 * the calling thread, polling every 100 ms, until activeCaptureCount reaches 0; interruptions
	 * are ignored and the wait continues. IdleStateTask is queued only after every player has
	 * ended.
	 */
	protected final void stopPreview() {
			System.out.print("Stop preview");
			if (camera1 != null) {
				camera1.stopPlayer();
			}
			if (camera2 != null) {
				camera2.stopPlayer();
			}
			if (camera3 != null) {
				camera3.stopPlayer();
			}
			if (camera4 != null) {
				camera4.stopPlayer();
			}
			setStatusMessage("Stop preview...");
			MainApp.getInstance().setPreviewing(false);
			long timeStamp = System.currentTimeMillis();
			MainApp.getInstance().setPreviewStopTime(timeStamp);

			while (activeCaptureCount() > 0) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {

				}
			}
			EventQueue.invokeLater(new IdleStateTask(this));
	}

	/**
	 * Ends a live recording: clears the live flag, records the stop time and stops background
	 * recording on the panels in background mode, then sleeps 500 ms before returning.
	 * stopRecording calls it first whenever a live recording is running.
	 */
	public final void pauseRecording() {
		MainApp.getInstance().setLiveRecording(false);
		MainApp.getInstance().setRecordingStopTime(System.currentTimeMillis());

		if (camera1 != null) {
			if (camera1.isBackgroundMode()) {
				camera1.stopBackgroundRecording();
			}
		}
		if (camera2 != null) {
			if (camera2.isBackgroundMode()) {
				camera2.stopBackgroundRecording();
			}
		}
		if (camera3 != null) {
			if (camera3.isBackgroundMode()) {
				camera3.stopBackgroundRecording();
			}
		}
		if (camera4 != null) {
			if (camera4.isBackgroundMode()) {
				camera4.stopBackgroundRecording();
			}
		}
		
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {

		}
	}

	/**
	 * Ends any live recording through pauseRecording, then clears the recording flag. In a frame
	 * rate test no panel recording was started, so only the flag changes. Otherwise the stop time
	 * is recorded and each panel whose ffmpeg is running stops recording. ReadyStateTask is queued
	 * in both cases.
	 */
	public final void stopRecording() {
		if (MainApp.getInstance().isLiveRecording()) {
			this.pauseRecording();
		}
		MainApp.getInstance().setRecording(false);
		MainApp.getInstance().getLogger().info("Stop recording..");
		if (!MainApp.getInstance().isFrameRateTest()) {
			MainApp.getInstance().setRecordingStopTime(System.currentTimeMillis());
			setStatusMessage("Stop recording...");
			if (camera1 != null && camera1.isFfmpegRunning()) {
				camera1.stopPlayerRecording();
			}
			if (camera2 != null && camera2.isFfmpegRunning()) {
				camera2.stopPlayerRecording();
			}
			if (camera3 != null && camera3.isFfmpegRunning()) {
				camera3.stopPlayerRecording();
			}
			if (camera4 != null && camera4.isFfmpegRunning()) {
				camera4.stopPlayerRecording();
			}
		}
		EventQueue.invokeLater(new ReadyStateTask(this));
	}

	/**
	 * Removes the node through the tree's FileTreeModel so the tree is notified of the change; the
	 * model must be a FileTreeModel.
	 */
	void removeNode(MutableTreeNode node) {
		FileTreeModel model = (FileTreeModel) recordingTree.getModel();
		model.removeNodeFromParent(node);
	}

	/**
	 * Changes the root used by the tree and by new recordings, and defaultDir follows it. The
	 * model gets a new root node wrapping the folder and is reloaded from that node.
	 */
	public final void setRootFolder(File dir) {
		recordingDir = dir;
		defaultDir = recordingDir;
		FileTreeModel model = (FileTreeModel) recordingTree.getModel();
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(
				recordingDir);
		model.setRoot(root);
		model.reload(root);
	}

	/**
	 * Resets the view, requires an existing root, asks before going on while exports run, stops
	 * any preview, then runs the same camera checks as startPreview. It then sets the recording
	 * flag and start time and creates a take folder named by the start time in milliseconds. With
	 * frameRate true only the test flag and message are set; otherwise each selected panel starts
	 * recording. RecordingStartTask is queued in both cases.
	 */
	public final void startRecording(boolean frameRate) {
		resetView();
		if (!recordingDir.exists()) {
			new ErrorDialog(
					"Recording directory does not exist! Please check your preferences.");
			return;
		}
		
		// Any non-blank text in status label 4 counts as exports in progress. Answering No
		// cancels; closing the dialog returns a different value, and the recording then goes
		// ahead.
		if (statusBar.getLabel(4).getText() != null &&
				!statusBar.getLabel(4).getText().trim().equals("")) {
			int val = JOptionPane
			.showConfirmDialog(
					this,
					"Some file exports are still running. This will affect the system performance while recording! Continue anyway?",
					"Attention", JOptionPane.YES_NO_OPTION);
			if (val == JOptionPane.NO_OPTION) {
				return;
			}
		}

			// Preview is stopped before the camera checks, so a failed check leaves neither
			// preview nor recording running.
			stopPreview();

		if (noCameraSelected()) {
			new ErrorDialog("No camera selected!");
			return;
		}

		if (camera1.getCameraCombo().getItemCount() != 1 + deviceNames.length
				+ webcamList.size()) {
			MainApp.getInstance().getLogger().info(
					"Number of cameras changed! Trying to reload..");
			refreshDevices();
		}

		if (camera1.getCameraIndex() != 0 && camera1.getResolutionIndex() == 0 && !camera1.isIpCamSelected()) {
			new ErrorDialog("Please set the resolution of cam 1");
			return;
		}
		if (camera2.getCameraIndex() != 0 && camera2.getResolutionIndex() == 0 && !camera2.isIpCamSelected()) {
			new ErrorDialog("Please set the resolution of cam 2");
			return;
		}
		if (camera3.getCameraIndex() != 0 && camera3.getResolutionIndex() == 0 && !camera3.isIpCamSelected()) {
			new ErrorDialog("Please set the resolution of cam 3");
			return;
		}
		if (camera4.getCameraIndex() != 0 && camera4.getResolutionIndex() == 0 && !camera4.isIpCamSelected()) {
			new ErrorDialog("Please set the resolution of cam 4");
			return;
		}
		MainApp.getInstance().setRecording(true);
		long timeStamp = System.currentTimeMillis();
		MainApp.getInstance().setRecordingStartTime(timeStamp);
		// The take folder is <root>/<start millis>. mkdir creates only the last folder, which is
		// why the root's existence is checked first.
		String name = recordingDir.getAbsolutePath() + "/" + timeStamp;
		File recDir = new File(name);
		if (!recDir.exists()) {
			recDir.mkdir();
		}
		currentRecordingDir = recDir;

		MainApp.getInstance().setFrameRateTest(frameRate);

		if (MainApp.getInstance().isFrameRateTest()) {
			this.setStatusMessage("Start frame rate test...please wait!");
		} else {
			setStatusMessage("Start recording...");
			if (camera1 != null && camera1.getCameraIndex() != 0) { // something is selected
				camera1.startPlayerRecording();
			} else {
				camera1.setFrames(new ArrayList());
				camera1.rebuildTimeline();
			}
			if (camera2 != null && camera2.getCameraIndex() != 0) { // something is selected
				camera2.startPlayerRecording();
			} else {
				camera2.setFrames(new ArrayList());
				camera2.rebuildTimeline();
			}

			if (camera3 != null && camera3.getCameraIndex() != 0) { // something is selected
				camera3.startPlayerRecording();
			} else {
				camera3.setFrames(new ArrayList());
				camera3.rebuildTimeline();
			}
			if (camera4 != null && camera4.getCameraIndex() != 0) { // something is selected
				camera4.startPlayerRecording();
			} else {
				camera4.setFrames(new ArrayList());
				camera4.rebuildTimeline();
			}
		}
		EventQueue.invokeLater(new RecordingStartTask(this));
		// Without license content, a DemoLimitTask runs on a thread of its own.
		if (MainApp.getInstance().getLicenseContent() == null) {
			new Thread(new DemoLimitTask(this)).start();
		}
	}

	/**
	 * Stops playback on all panels and clears the frame icon on each of them, since showFrameIcon
	 * is called with a null panel.
	 */
	private void resetView() {
		resetCameras();
		this.showFrameIcon(null, false, null);
	}

	/**
	 * Index 0 of each camera combo is the no-camera entry, so true means none of the four panels
	 * has a camera chosen.
	 */
	private boolean noCameraSelected() {
		if (camera1.getCameraIndex() == 0 && camera2.getCameraIndex() == 0
				&& camera3.getCameraIndex() == 0
				&& camera4.getCameraIndex() == 0) {
			return true;
		}
		return false;
	}

	/**
	 * Acts only when flag is -1. If the source panel's sync box is ticked, its progress percent
	 * goes to the slider of every other panel whose sync box is ticked. Example: with source
	 * camera 2 synced, cameras 1 and 4 synced and camera 3 not, the sliders of 1 and 4 move. An
	 * unsynced source moves no other slider. Exceptions are swallowed.
	 */
	public final void propagatePosition(int flag, CameraReviewPanel source) {
		if (flag == -1) {
			try {
				double position = source.getProgressPercent();
				if (source.equals(camera1)) {
					if (camera1.getSyncCheckBox().isSelected()) {
						if (camera2.getSyncCheckBox().isSelected()) {
							camera2.setSliderPosition(position);
						}
						if (camera3.getSyncCheckBox().isSelected()) {
							camera3.setSliderPosition(position);
						}
						if (camera4.getSyncCheckBox().isSelected()) {
							camera4.setSliderPosition(position);
						}
					}
				}
				if (source.equals(camera2)) {
					if (camera2.getSyncCheckBox().isSelected()) {
						if (camera1.getSyncCheckBox().isSelected()) {
							camera1.setSliderPosition(position);
						}
						if (camera3.getSyncCheckBox().isSelected()) {
							camera3.setSliderPosition(position);
						}
						if (camera4.getSyncCheckBox().isSelected()) {
							camera4.setSliderPosition(position);
						}
					}
				}
				if (source.equals(camera3)) {
					if (camera3.getSyncCheckBox().isSelected()) {
						if (camera1.getSyncCheckBox().isSelected()) {
							camera1.setSliderPosition(position);
						}
						if (camera2.getSyncCheckBox().isSelected()) {
							camera2.setSliderPosition(position);
						}
						if (camera4.getSyncCheckBox().isSelected()) {
							camera4.setSliderPosition(position);
						}
					}
				}
				if (source.equals(camera4)) {
					if (camera4.getSyncCheckBox().isSelected()) {
						if (camera1.getSyncCheckBox().isSelected()) {
							camera1.setSliderPosition(position);
						}
						if (camera3.getSyncCheckBox().isSelected()) {
							camera3.setSliderPosition(position);
						}
						if (camera2.getSyncCheckBox().isSelected()) {
							camera2.setSliderPosition(position);
						}
					}
				}
			} catch (Exception e) {

			}

		}
	}

	/**
	 * With cam null, the icon is set on all four panels first. Then, for each panel, the icon is
	 * set if cam is that panel, or if cam is synced and that panel has media and is synced.
	 * Otherwise, if the panel has media, its tab toggle task is queued with showMe. Because &&
	 * binds tighter than ||, a panel matches itself by equality alone. With cam null, every panel
	 * with media also gets its toggle task.
	 */
	public final void showFrameIcon(ImageIcon icon, boolean showMe,
			CameraReviewPanel cam) {
		if (cam == null) {
			camera1.setPlayIcon(icon, showMe);
			camera2.setPlayIcon(icon, showMe);
			camera3.setPlayIcon(icon, showMe);
			camera4.setPlayIcon(icon, showMe);
		}

		if (cam != null && (cam.equals(camera1) || cam.getSyncCheckBox()
				.isSelected()
				&& camera1.hasMedia()
				&& camera1.getSyncCheckBox().isSelected())) {
			camera1.setPlayIcon(icon, showMe);
		} else if (camera1.hasMedia()) {
			EventQueue.invokeLater(new FirstTabToggle(this,
					showMe));
		}

		if (cam != null && (cam.equals(camera2) || cam.getSyncCheckBox()
				.isSelected()
				&& camera2.hasMedia()
				&& camera2.getSyncCheckBox().isSelected())) {
			camera2.setPlayIcon(icon, showMe);
		} else if (camera2.hasMedia()) {
			EventQueue.invokeLater(new SecondTabToggle(this,
					showMe));
		}

		if (cam != null && (cam.equals(camera3) || cam.getSyncCheckBox()
				.isSelected()
				&& camera3.hasMedia()
				&& camera3.getSyncCheckBox().isSelected())) {
			camera3.setPlayIcon(icon, showMe);
		} else if (camera3.hasMedia()) {
			EventQueue.invokeLater(new ThirdTabToggle(this,
					showMe));
		}

		if (cam != null && (cam.equals(camera4) || cam.getSyncCheckBox()
				.isSelected()
				&& camera4.hasMedia()
				&& camera4.getSyncCheckBox().isSelected())) {
			camera4.setPlayIcon(icon, showMe);
		} else if (camera4.hasMedia()) {
			EventQueue.invokeLater(new FourthTabToggle(this,
					showMe));
		}
	}

	/**
	 * Stops playback on all four panels and marks MainApp inactive.
	 */
	public final void resetCameras() {
		camera1.stopPlayback();
		camera2.stopPlayback();
		camera3.stopPlayback();
		camera4.stopPlayback();
		MainApp.getInstance().setActive(false);
	}

	/**
	 * The status label gets the rec.gif image and the record button gets the stop icons; its
	 * disabled icon stays the rec one.
	 */
	public final void showRecordingState() {
		this.statusLabel.setIcon(new ImageIcon(getClass().getResource("/org/belrerio/vr/resources/rec.gif")));
		this.recordButton.setIcon(stopIcon);
		this.recordButton.setRolloverIcon(stopRolloverIcon);
		this.recordButton.setPressedIcon(stopPressedIcon);
		this.recordButton.setToolTipText("Stop recording");
	}

	/**
	 * Clears the status label icon and restores the full rec icon set on the record button.
	 */
	public final void showIdleState() {
		this.statusLabel.setIcon(null);
		this.recordButton.setIcon(recIcon);
		this.recordButton.setDisabledIcon(recDisabledIcon);
		this.recordButton.setRolloverIcon(recRolloverIcon);
		this.recordButton.setPressedIcon(recPressedIcon);
		this.recordButton.setToolTipText("Record");

	}

	/**
	 * recording is one camera subfolder of a take, such as <take>/2. The clips are sorted, the
	 * panel gets the folder and clip list, and its markers are cleared. Marker frames then come
	 * from the take's stats file, <data dir>/<take name>.txt. Each key is a marker type joined
	 * with the camera folder name, here poi2 or RED_HEAD_HIT_2, matching what exportMarkers
	 * writes. A folder that is missing or empty leaves the panel with no frames and disabled
	 * controls.
	 */
	public final void loadCameraFiles(File recording, CameraReviewPanel panel) {
		if (recording != null && recording.exists()) {
			panel.getSlider().setEnabled(true);
			panel.updateControlsEnabled();
			panel.setInMemoryMode(false);
			String[] children = recording.list();
			// Clip order, and with it every clip index used for the start offset, comes from
			// NumericFileNameComparator.
			Arrays.sort(children, new NumericFileNameComparator(this));
			List clips = Arrays.asList(children);

			if (clips.size() > 0) {
				panel.stopPlayback();
				panel.resetPlayback();
				panel.setDirectory(recording);
				panel.setFrames(clips);
				// Both collections are cleared before loading, so markers from the previously
				// loaded recording do not remain.
				panel.getMarkers()
						.clear();
				panel.getMarkerTypes()
						.clear();
				statsFile = new File(MainApp.getInstance().getDataDirPath() + "/"
						+ recording.getParentFile().getName() + ".txt");
				JsonObject object = FileUtils2.readJsonObject(statsFile);
				JsonElement marks = object.get("poi"
						+ recording.getName());
				// The poi entry is a comma-separated list of frame numbers, added as markers with
				// no type.
				if (marks != null) {
					String[] data = marks.getAsString().split(",");
					for (String mark : data) {
						panel
								.getMarkers().add(Integer.parseInt(mark));
					}
				}

				JsonElement mark;
				mark = object.get("BLUE_ADD_GAME_JEON_"
						+ recording.getName());
				loadMarkers(mark, "BLUE_ADD_GAME_JEON", panel);
				mark = object.get("BLUE_REMOVE_GAME_JEON_"
						+ recording.getName());
				loadMarkers(mark, "BLUE_REMOVE_GAME_JEON", panel);
				mark = object
						.get("RED_ADD_GAME_JEON_" + recording.getName());
				loadMarkers(mark, "RED_ADD_GAME_JEON", panel);
				mark = object
						.get("RED_REMOVE_GAME_JEON_" + recording.getName());
				loadMarkers(mark, "RED_REMOVE_GAME_JEON", panel);

				mark = object.get("OT_BLUE_BODY_HIT_"
						+ recording.getName());
				loadMarkers(mark, "OT_BLUE_BODY_HIT", panel);
				mark = object.get("OT_RED_BODY_HIT_"
						+ recording.getName());
				loadMarkers(mark, "OT_RED_BODY_HIT", panel);
				mark = object.get("OT_BLUE_HEAD_HIT_"
						+ recording.getName());
				loadMarkers(mark, "OT_BLUE_HEAD_HIT", panel);
				mark = object.get("OT_RED_HEAD_HIT_"
						+ recording.getName());
				loadMarkers(mark, "OT_RED_HEAD_HIT", panel);

				mark = object.get("BLUE_BODY_HIT_" + recording.getName());
				loadMarkers(mark, "BLUE_BODY_HIT", panel);
				mark = object.get("RED_BODY_HIT_" + recording.getName());
				loadMarkers(mark, "RED_BODY_HIT", panel);
				mark = object.get("BLUE_HEAD_HIT_" + recording.getName());
				loadMarkers(mark, "BLUE_HEAD_HIT", panel);
				mark = object.get("RED_HEAD_HIT_" + recording.getName());
				loadMarkers(mark, "RED_HEAD_HIT", panel);

				// start at the last clip, the jump-back time before the end,
				// or the latest marker
				int off = clips.size() - 1;
				// Example without markers: 600 clips at 25 fps with a jump-back of 4 seconds start
				// at 600 - 100 = 500; with no jump-back setting they start at 599, the last clip.
				// When markers exist, the highest marker frame is used instead.
				if (panel.getMarkers().isEmpty()) {
					if (!AppSettings
							.getJumpBackTime().equals("")) {
						off = clips.size()
								- VideoUtils
										.getFps()
								* Integer
										.parseInt(AppSettings
												.getJumpBackTime());
					}

				} else {
					off = (Integer) Collections.max(panel
							.getMarkers());
					
				}
				// ClipSelectionRunnable applies the offset later on the event dispatch thread,
				// while MetadataLoadThread runs on a thread of its own for the same panel.
				EventQueue
						.invokeLater(new ClipSelectionRunnable(this, off, panel));
				MetadataLoadThread metadataThread = new MetadataLoadThread(this, panel);
				metadataThread.start();
			} else {
				panel.setFrames(new ArrayList());
				panel.rebuildTimeline();
				panel.getSlider().setEnabled(false);
				panel.disableControls();
			}

		} else {
			// recording is missing
			panel.setFrames(new ArrayList());
			panel.rebuildTimeline();
			panel.getSlider().setEnabled(false);
			panel.disableControls();
		}
	}

	/**
	 * Each comma-separated entry becomes a marker frame and is mapped to occasion in
	 * getMarkerTypes. A null element, meaning the key is absent from the stats file, adds nothing.
	 */
	private static void loadMarkers(JsonElement mark, String occasion,
			CameraReviewPanel panel) {
		if (mark != null) {
			String[] dataBlueAdd = mark.getAsString().split(",");
			for (String data : dataBlueAdd) {
				panel
						.getMarkers().add(Integer.parseInt(data));
				panel
						.getMarkerTypes().put(Integer.parseInt(data), occasion);
			}
		}
	}

	/**
	 * Each of these status methods builds a new worker per call and executes it; which label gets
	 * the text is decided inside that worker.
	 */
	public final void showRecordingStatus(String message) {
		LabelOneWorker worker = new LabelOneWorker(this, message);
		worker.execute();
	}

	public final void showTimeStatus(String message, String tooltip) {
		TooltipLabelWorker worker = new TooltipLabelWorker(this, message, tooltip);
		worker.execute();
	}

	public final void showExportStatus(String fileName, boolean exporting) {
		ExportLabelWorker worker = new ExportLabelWorker(this, exporting, fileName);
		worker.execute();
	}

	/**
	 * Sends the message through a new LabelTwoWorker.
	 */
	public final void setFieldAsync(String message) {
		LabelTwoWorker worker = new LabelTwoWorker(this, message);
		worker.execute();

	}

	/**
	 * Unlike startPreview, starts all four panels without checking camera selection or resolution.
	 */
	public final void startCameras() {
		camera1.startPlayer();
		camera2.startPlayer();
		camera3.startPlayer();
		camera4.startPlayer();
	}

	/**
	 * Stops recording on all four panels without checking whether their ffmpeg is running.
	 */
	public final void stopCameras() {
		camera1.stopPlayerRecording();
		camera2.stopPlayerRecording();
		camera3.stopPlayerRecording();
		camera4.stopPlayerRecording();
	}

	/**
	 * Carries the start and stop messages of preview and recording through a new InfoLabelWorker
	 * per call.
	 */
	public final void setStatusMessage(String message) {
		InfoLabelWorker worker = new InfoLabelWorker(this, message);
		worker.execute();
	}

	/**
	 * Text of status label 0, also read by deleteSelected before a deletion.
	 */
	public final String getRecordingName() {
		return statusBar.getLabel(0).getText();
	}

	/**
	 * Queues a FocusRunnable to run on the event dispatch thread.
	 */
	public final void notifyPreviewStopped() {
		EventQueue.invokeLater(new FocusRunnable(this));
	}

	/**
	 * Returns the latest take folder, not the recording root.
	 */
	public final File getRecordingDir() {
		return this.currentRecordingDir;
	}

	public final CameraReviewPanel getCamera1() {
		return camera1;
	}

	public final CameraReviewPanel getCamera2() {
		return camera2;
	}

	public final CameraReviewPanel getCamera3() {
		return camera3;
	}

	public final CameraReviewPanel getCamera4() {
		return camera4;
	}

	/**
	 * Maps the viewer window's cameraNumber to a panel: 2, 3 and 4 map directly, and any other
	 * value, 1 included, gives camera1.
	 */
	public final CameraReviewPanel getReviewPanel() {
		switch (MainApp.getInstance().getViewerWindow().cameraNumber) {
		case 2:
			return camera2;
		case 3:
			return camera3;
		case 4:
			return camera4;
		default:
			return camera1;
		}
	}

	public final String[] getDeviceNames() {
		return deviceNames;
	}

	public final HashMap getDeviceCounts() {
		return deviceCounts;
	}

	public final ArrayList getWebcamList() {
		return webcamList;
	}

	public final InfoPanel getStatusPanel() {
		return statusBar;
	}

	public final Map getDeviceMap() {
		return deviceMap;
	}

	public final ArrayList getDeviceList() {
		return deviceList;
	}

	/**
	 * With a non-blank result URL and swiss_timing off, shows the result panel and starts a new
	 * daemon MatchInfoFetcher thread on every call; as a daemon it does not keep the JVM alive.
	 * Otherwise the panel is hidden if visible. Any exception is swallowed.
	 */
	public final void updateResultPanel() {
		try {
			if (!AppSettings.getResultUrl()
					.trim().equals("") && !Settings.getInstance().getBoolean("swiss_timing")) {
				if (!resultPanel.isVisible()) {
					resultPanel.setVisible(true);
				}
				Thread checker = new MatchInfoFetcher(this);
				checker.setName("webcam-stoper 1");
				checker.setDaemon(true);
				checker.start();

			} else {
				if (resultPanel.isVisible()) {
					resultPanel.setVisible(false);
				} else {
					return;
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Loads <data dir>/<name>.properties into the shared metadata object and shows it with
	 * applyMetadata. When there is no such file, twelve labels are blanked but metadata is not
	 * cleared, so the returned object still holds the last successful load. Load errors are
	 * printed and not rethrown.
	 */
	Properties loadMetadata(String name) {
		File f = new File(MainApp.getInstance().getDataDirPath() + "/" + name
				+ ".properties");
		if (f.isFile()) {
			MainApp.getInstance().getLogger().info("Open SWISS TIMING metadata file: "+f);
			try (FileInputStream input = new FileInputStream(
					MainApp.getInstance().getDataDirPath() + "/" + name
							+ ".properties")) {
					metadata.clear();
					metadata.load(input);
					applyMetadata(metadata);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			setPanelLabel(5, "", null, null);
			setPanelLabel(8, "", null, null);
			setPanelLabel(4, "", null, null);
			setPanelLabel(9, "", null, null);
			setPanelLabel(6, "", null, null);
			setPanelLabel(7, "", null, null);
			setPanelLabel(1, "", null, null);
			setPanelLabel(2, "", null, null);
			setPanelLabel(10, "", null, null);
			setPanelLabel(11, "", null, null);
			setPanelLabel(12, "", null, null);
			setPanelLabel(13, "", null, null);
		}
		return metadata;
	}

	/**
	 * NatA, NameA, ScoreA, ScoreB, NameB and NatB go to indices 4 to 9, Time to 2, and
	 * CategoryNameLong, PhaseName, RSC and GameStatus to 10 to 13. A missing key passes null as
	 * the value.
	 */
	void applyMetadata(Properties metadata) {
		if (metadata != null) {
			setPanelLabel(5, metadata.getProperty("NameA"), null,
					null);
			setPanelLabel(8, metadata.getProperty("NameB"), null,
					null);
			setPanelLabel(4, metadata.getProperty("NatA"), null,
					null);
			setPanelLabel(9, metadata.getProperty("NatB"), null,
					null);
			setPanelLabel(6, metadata.getProperty("ScoreA"), null,
					null);
			setPanelLabel(7, metadata.getProperty("ScoreB"), null,
					null);

			setPanelLabel(2, metadata.getProperty("Time"), null,
					null);
			setPanelLabel(10,
					metadata.getProperty("CategoryNameLong"), null, null);
			setPanelLabel(11,
					metadata.getProperty("PhaseName"), null, null);
			setPanelLabel(12,
					metadata.getProperty("RSC"), null, null);
			setPanelLabel(13,
					metadata.getProperty("GameStatus"), null, null);
		}
	}

	/**
	 * Blanks indices 1, 2 and 4 to 13 through setPanelLabelBg, the same indices the properties
	 * path blanks through setPanelLabel.
	 */
	private void clearMatchInfo() {
		setPanelLabelBg(5, "", null,
				null);
		setPanelLabelBg(8, "", null,
				null);
		setPanelLabelBg(4, "", null,
				null);
		setPanelLabelBg(9, "", null,
				null);
		setPanelLabelBg(6, "", null,
				null);
		setPanelLabelBg(7, "", null,
				null);
		setPanelLabelBg(1, "", null, null);
		setPanelLabelBg(2, "", null, null);
		setPanelLabelBg(10, "", null, null);
		setPanelLabelBg(11, "", null, null);
		setPanelLabelBg(12, "", null,
				null);
		setPanelLabelBg(13, "", null,
				null);
	}

	/**
	 * The match_info_source_system setting decides the JSON field names: the first case reads
	 * redPoints, bluePoints, matchCategoryName and similar fields, the second reads ScoreA,
	 * ScoreB, Category, ActualRound and TotalRounds. Any other source leaves the labels unchanged.
	 * If match_info is not a JSON object, or a field is absent so get returns null and getAsString
	 * throws, all labels are cleared, including any already written in that call.
	 */
	public final void applyMatchInfo(JsonElement match_info) {
		String fetchSource = Settings.getInstance().getString("match_info_source_system");
		switch (fetchSource) {
		case "Daedo TkStrike":
			if (match_info != null && match_info.isJsonObject()) {
				try {
					JsonObject obj = match_info.getAsJsonObject();
					// Index 2 is blanked in both cases. In this case index 12 gets the round
					// number with an "Actual rounds: " prefix, while the other case puts that
					// prefix on index 11.
					this.setPanelLabelBg(5, obj.get("NameA").getAsString(), null, null);
					this.setPanelLabelBg(8, obj.get("NameB").getAsString(), null, null);
					this.setPanelLabelBg(4, obj.get("NatA").getAsString(), null, null);
					this.setPanelLabelBg(9, obj.get("NatB").getAsString(), null, null);
					this.setPanelLabelBg(6, obj.get("redPoints").getAsString(), null, null);
					this.setPanelLabelBg(7, obj.get("bluePoints").getAsString(), null, null);
					this.setPanelLabelBg(2, "", null, null);
					this.setPanelLabelBg(10, obj.get("matchCategoryName").getAsString(), null, null);
					this.setPanelLabelBg(11, obj.get("matchSubCategoryName").getAsString(), null, null);
					this.setPanelLabelBg(12, "Actual rounds: "+obj.get("roundNumberStr").getAsString(), null, null);
					this.setPanelLabelBg(13, obj.get("matchNumber").getAsString(), null, null);
				} catch (Exception e) {
					clearMatchInfo();
				}
			} else {
				clearMatchInfo();
			}
			break;
		case "SET":
			if (match_info != null && match_info.isJsonObject()) {
				try {
					JsonObject obj = match_info.getAsJsonObject();
					this.setPanelLabelBg(5, obj.get("NameA").getAsString(), null,null);
					this.setPanelLabelBg(8, obj.get("NameB").getAsString(), null, null);
					this.setPanelLabelBg(4, obj.get("NatA").getAsString(), null, null);
					this.setPanelLabelBg(9, obj.get("NatB").getAsString(), null, null);
					this.setPanelLabelBg(6, obj.get("ScoreA").getAsString(), null, null);
					this.setPanelLabelBg(7, obj.get("ScoreB").getAsString(), null, null);
					this.setPanelLabelBg(2, "", null, null);
					this.setPanelLabelBg(10, obj.get("Category").getAsString(), null, null);
					this.setPanelLabelBg(11,
							"Actual rounds: "+obj.get("ActualRound").getAsString(), null, null);
					this.setPanelLabelBg(12,
							"Total rounds: "+obj.get("TotalRounds").getAsString(), null, null);
					this.setPanelLabelBg(13,
							obj.get("Matchid").getAsString(), null, null);
				} catch (Exception e) {
					clearMatchInfo();
				}
			} else {
				clearMatchInfo();
			}
			break;
		}

	}

	/**
	 * setPanelLabel serves the SWISS TIMING header and the properties metadata; setPanelLabelBg
	 * serves the MATCH INFO header and applyMatchInfo. Each call executes a new worker.
	 */
	public final void setPanelLabel(int index, String value, ImageIcon icon,
			Color color) {
		SwissLabelWorker worker = new SwissLabelWorker(this, index, icon, color,
				value);
		worker.execute();

	}

	public final void setPanelLabelBg(int index, String value, ImageIcon icon,
			Color color) {
		MatchInfoLabelWorker worker = new MatchInfoLabelWorker(this, index, icon, color, value);
		worker.execute();
	}

	/**
	 * Writes through ResultLabelWorker, but only while swiss_timing is off; with it on, the
	 * message is dropped.
	 */
	public final void setSwissStatus(String message) {
		if (!Settings.getInstance().getBoolean("swiss_timing")) {
			ResultLabelWorker worker = new ResultLabelWorker(this, message);
			worker.execute();
		}
	}

	/**
	 * score1 and score2 exist only after buildScorePanel has run with swiss_timing or result_panel
	 * on.
	 */
	public final void clearScoreSelection() {
		score1.setSelected(false);
		score2.setSelected(false);
	}

	public final void clearTeam1Points() {
		team1Yuko.setSelected(false);
		team1Waza.setSelected(false);
		team1Ippon.setSelected(false);
	}

	public final void clearTeam2Points() {
		team2Yuko.setSelected(false);
		team2Waza.setSelected(false);
		team2Ippon.setSelected(false);
	}

	public final void clearTeam1Buttons() {
		team1Pos.setSelected(false);
		team1Neg.setSelected(false);
		team1Nul.setSelected(false);

	}

	public final void clearTeam2Buttons() {
		team2Pos.setSelected(false);
		team2Neg.setSelected(false);
		team2Nul.setSelected(false);
	}

	public final void enableTeam1Points(boolean mode) {
		team1Yuko.setEnabled(mode);
		team1Waza.setEnabled(mode);
		team1Ippon.setEnabled(mode);
	}

	public final void enableTeam2Points(boolean mode) {
		team2Yuko.setEnabled(mode);
		team2Waza.setEnabled(mode);
		team2Ippon.setEnabled(mode);
	}

	public final void enableTeam1Buttons(boolean mode) {
		team1Pos.setEnabled(mode);
		team1Neg.setEnabled(mode);
		team1Nul.setEnabled(mode);
	}

	public final void enableTeam2Buttons(boolean mode) {
		team2Pos.setEnabled(mode);
		team2Neg.setEnabled(mode);
		team2Nul.setEnabled(mode);
	}

	/**
	 * Disables the Pos, Neg and Nul buttons of both teams.
	 */
	public final void disableAllButtons(boolean b) {
		team1Pos.setEnabled(false);
		team1Neg.setEnabled(false);
		team1Nul.setEnabled(false);
		team2Pos.setEnabled(false);
		team2Neg.setEnabled(false);
		team2Nul.setEnabled(false);

	}
	
	public final void setTeam1Buttons(boolean mode) {
		team1Pos.setEnabled(mode);
		team1Neg.setEnabled(mode);
		team1Nul.setEnabled(mode);

	}
	public final void setTeam2Buttons(boolean mode) {
		team2Pos.setEnabled(mode);
		team2Neg.setEnabled(mode);
		team2Nul.setEnabled(mode);

	}

	/**
	 * Clears team 1's scorer selection first, then enables the scorer and result buttons exactly
	 * when score toggle 1 is selected. Turning the toggle off therefore disables them with no
	 * scorer button left selected.
	 */
	public final void switchRequestA() {
		clearTeam1Points();
		enableTeam1Points(score1.isSelected());
		setTeam1Buttons(score1.isSelected());
	}

	/**
	 * Same as switchRequestA, for team 2 and score2.
	 */
	public final void switchRequestB() {
		clearTeam2Points();
		enableTeam2Points(score2.isSelected());
		setTeam2Buttons(score2.isSelected());
	}

	public final void setToolbarRequestA(boolean selected) {
	}

	public final void setToolbarRequestB(boolean selected) {
	}

	public final void setCheckboxRequestA(boolean selected) {
	}

	public final void setCheckboxRequestB(boolean selected) {
	}

	/**
	 * Checks YUKO, WAZA-ARI and IPPON in that order and returns the first one selected, or null
	 * when none is.
	 */
	public final ScorerButton getSelectedTeam1Point() {
		if (team1Yuko.isSelected()) {
			return team1Yuko;
		}
		if (team1Waza.isSelected()) {
			return team1Waza;
		}
		if (team1Ippon.isSelected()) {
			return team1Ippon;
		}
		return null;
	}

	public final ScorerButton getSelectedTeam2Point() {
		if (team2Yuko.isSelected()) {
			return team2Yuko;
		}
		if (team2Waza.isSelected()) {
			return team2Waza;
		}
		if (team2Ippon.isSelected()) {
			return team2Ippon;
		}
		return null;
	}

	/**
	 * Appends tr to the list under the current timelineKey, creating that list on first use. It
	 * returns the list held in timelineMap itself, so the caller's changes show there.
	 */
	public final ArrayList addTimelineObject(TimingRecord tr) {
		ArrayList operations = (ArrayList) timelineMap.get(timelineKey);
		if (operations != null) {
			operations.add(tr);
		} else {
			operations = new ArrayList();
			operations.add(tr);
			timelineMap.put(timelineKey, operations);
		}
		MainApp.getInstance().getLogger().info(
				"Added timeline object: " + tr);
		return operations;
	}

	/**
	 * Counts the panels whose sync box is ticked, from 0 to 4.
	 */
	public final int countSelectedCameras() {

		int cnt = 0;
		if (camera1.getSyncCheckBox().isSelected()) {
			cnt++;
		}
		if (camera2.getSyncCheckBox().isSelected()) {
			cnt++;
		}
		if (camera3.getSyncCheckBox().isSelected()) {
			cnt++;
		}
		if (camera4.getSyncCheckBox().isSelected()) {
			cnt++;
		}
		return cnt;

	}

	public final VrToggleButton getScore1() {
		return score1;
	}

	public final VrToggleButton getScore2() {
		return score2;
	}

	public final File getLiveDirectory() {
		return this.liveDir;
	}

	public final double getPlaybackRate() {
		return playbackRate;
	}

	public final void setPlaybackRate(double playbackRate) {
		this.playbackRate = playbackRate;
	}

	public final HashMap getTimelineMap() {
		return timelineMap;
	}

	public final String getTimelineKey() {
		return timelineKey;
	}

	public final void setTimelineKey(String key) {
		this.timelineKey = key;
	}

	public final JButton getRightToggle() {
		return this.rightToggle;
	}

	public final FileTree getRecordingTree() {
		return this.recordingTree;
	}

	public final JButton getRecordButton() {
		return recordButton;
	}

	public final JButton getPreviewButton() {
		return previewButton;
	}

	public final File getStatsFile() {
		return statsFile;
	}

	/**
	 * Reloads the tree and chooses what to select. With a row given and expandSelection false, the
	 * path is taken before the reload: the row below if there is one, else the row above. With 5
	 * rows, row 2 gives row 3 and row 4 gives row 3. With expandSelection true the path is the
	 * parent of that row. With no row given, trailing non-recording folders are removed and the
	 * last row left is selected.
	 */
	void reloadRecordings(Integer selectedRow, boolean expandSelection, boolean scrollToEnd) {
		if (recordingTree != null) {
			TreePath path = null;
			if (selectedRow != null) {
				// In a tree with one row, row 0 asks for row -1; getPathForRow returns null for
				// that, so the selection is cleared.
				if (!expandSelection) {
					path = selectedRow.intValue() < recordingTree.getRowCount() - 1
							? recordingTree.getPathForRow(selectedRow.intValue() + 1)
							: recordingTree.getPathForRow(selectedRow.intValue() - 1);
				} else {
					path = recordingTree.getPathForRow(selectedRow).getParentPath();
				}
			}
			FileTreeModel model = (FileTreeModel) recordingTree.getModel();
			model.reload();
			if (selectedRow == null) {
				// hide trailing folders whose name is no recording timestamp
				while (recordingTree.getRowCount() > 0) {
					path = recordingTree.getPathForRow(recordingTree.getRowCount() - 1);
					DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
					File folder = (File) node.getUserObject();
					String name = folder.getName();
					try {
						if (name.length() != 13
								|| VideoUtils.formatTimestamp(Long.valueOf(name).longValue()) == null) {
							removeNode(node);
							MainApp.getInstance().getLogger().fine("hidden directory: " + name);
							continue;
						}
					} catch (Exception e) {
						MainApp.getInstance().getLogger().fine("hidden directory: " + name);
						removeNode(node);
						continue;
					}
					break;
				}
				if (scrollToEnd) {
					JScrollBar verticalScrollBar = recordingScroll.getVerticalScrollBar();
					verticalScrollBar.addAdjustmentListener(new ScrollToBottomListener(this, verticalScrollBar));
					recordingScroll.repaint();
				}
			}
			// With no row given, path is the last row checked, so the newest valid recording is
			// selected.
			recordingTree.setSelectionPath(path);
			if (expandSelection) {
				recordingTree.expandPath(recordingTree.getSelectionPath());
			}
		}
	}

	/**
	 * Sets the live flag and waits 500 ms before taking the start time, then creates the take
	 * folder <root>/<start millis> and starts camera recording on each selected panel. The stats
	 * file uses the same start time, <data dir>/<millis>.txt, which is the name loadCameraFiles
	 * derives from the take folder. Markers written by exportMarkers during this take are
	 * therefore found when it is played back. The fps value is written first.
	 */
	void startLiveRecording() {
		MainApp.getInstance().setLiveRecording(true);
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {

		}
		long timeStamp = System.currentTimeMillis();
		MainApp.getInstance().setRecordingStartTime(timeStamp);
		String name = recordingDir.getAbsolutePath() + "/" + timeStamp;
		File liveRecordingDir = new File(name);
		if (!liveRecordingDir.exists()) {
			liveRecordingDir.mkdir();
		}
		liveDir = liveRecordingDir;
		if (camera1 != null && camera1.getCameraIndex() != 0) {
			camera1.startCameraRecording();
		}
		if (camera2 != null && camera2.getCameraIndex() != 0) {
			camera2.startCameraRecording();
		}
		if (camera3 != null && camera3.getCameraIndex() != 0) {
			camera3.startCameraRecording();
		}
		if (camera4 != null && camera4.getCameraIndex() != 0) {
			camera4.startCameraRecording();
		}
		EventQueue.invokeLater(new StartupTask(this));
		statsFile = new File(MainApp.getInstance().getDataDirPath() + "/"
				+ String.valueOf(MainApp.getInstance().getRecordingStartTime()) + ".txt");
		FileUtils2.writeJsonProperty(statsFile, "fps", String.valueOf(VideoUtils.getFps()), true, false);
		if (MainApp.getInstance().getLicenseContent() == null) {
			new Thread(new DemoLimitTask(this)).start();
		}
	}

	/**
	 * Shows the continuous recording message only while a live recording runs.
	 */
	void checkBuffer() {
		if (MainApp.getInstance().isLiveRecording()) {
			setStatusMessage("Continuous recording...");
		}
	}

	/**
	 * Ignored while waitDialog is visible. For camera N, a selected folder whose path ends with
	 * the separator and N is used as is; otherwise its subfolder N is used. Selecting <take> gives
	 * <take>/1 to <take>/4, while selecting <take>/1 gives itself to camera 1 but <take>/1/2 to
	 * camera 2. The four load tasks and MetaFileLoader run in queue order on the event dispatch
	 * thread. The status message is set even when nothing is selected.
	 */
	void recordingSelected(TreeSelectionEvent event) {
		if (!waitDialog.isVisible()) {
			try {
				File selected = recordingTree.getSelectedFile();
				if (selected != null) {
					File camera1Dir = selected.getAbsolutePath().endsWith(File.separator + "1") ? selected
							: new File(recordingTree.getSelectedFile().getAbsolutePath() + "/1");
					if (camera1Dir != null) {
						EventQueue.invokeLater(new LoadFirstPlayerTask(this, camera1Dir));
					}
					File camera2Dir = selected.getAbsolutePath().endsWith(File.separator + "2") ? selected
							: new File(recordingTree.getSelectedFile().getAbsolutePath() + "/2");
					if (camera2Dir != null) {
						EventQueue.invokeLater(new LoadSecondPlayerTask(this, camera2Dir));
					}
					File camera3Dir = selected.getAbsolutePath().endsWith(File.separator + "3") ? selected
							: new File(recordingTree.getSelectedFile().getAbsolutePath() + "/3");
					if (camera3Dir != null) {
						EventQueue.invokeLater(new LoadThirdPlayerTask(this, camera3Dir));
					}
					File camera4Dir = selected.getAbsolutePath().endsWith(File.separator + "4") ? selected
							: new File(recordingTree.getSelectedFile().getAbsolutePath() + "/4");
					if (camera4Dir != null) {
						EventQueue.invokeLater(new LoadFourthPlayerTask(this, camera4Dir));
					}
					EventQueue.invokeLater(new MetaFileLoader(this, selected));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			setStatusMessage("Review of recording...");
		}
	}

	void enablePreviewButton() {
		previewButton.setEnabled(true);
	}

	/**
	 * Stores the properties as <data dir>/<recording start millis>.properties, the same file
	 * loadMetadata opens when given that start time as its name. Errors are printed and not
	 * rethrown.
	 */
	void saveMetadata(Properties properties) {
		File file = new File(MainApp.getInstance().getDataDirPath() + "/"
				+ String.valueOf(MainApp.getInstance().getRecordingStartTime()) + ".properties");
		try (OutputStream stream = new FileOutputStream(file)) {
			properties.store(stream, "# SWISS TIMING DATA");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void disablePreviewButton() {
		previewButton.setEnabled(false);
	}
}
