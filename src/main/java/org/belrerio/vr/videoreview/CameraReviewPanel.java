/*
 * Drives one camera tile of a multi-camera recorder and reviewer. It builds a toolbar with camera,
 * resolution, codec and GPU controls, an image view that pans and zooms, and a frame slider, and
 * it saves the chosen camera and resolution per camera slot 1 to 4. Recording starts ffmpeg tasks
 * on their own threads and queues them in pendingProcesses; they are stopped by sending "q" to
 * each process, while a VideoPlayerTask thread follows a recording or a review. Review frames are
 * files named N.jpg in directory and listed in frames, and the zero-based frameIndex maps to file
 * number frameIndex + 1, which is also the key of frameCache and metadataMap. showCurrentFrame
 * loads the image for frameIndex from the cache or from disk, and effects across cameras, such as
 * stopping, resetting and play icons, go through BrowserWindow.
 */
package org.belrerio.vr.videoreview;

import com.drew.imaging.ImageMetadataReader;
import com.drew.metadata.Metadata;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JToolBar;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;

import org.belrerio.vr.app.startup.MainApp;
import org.belrerio.vr.model.settings.AppSettings;
import org.belrerio.vr.ui.form.InfoLabel;
import org.belrerio.vr.ui.form.InfoPanel;
import org.belrerio.vr.ui.common.ActionBinder;
import org.belrerio.vr.ui.splash.ErrorDialog;
import org.belrerio.vr.ui.combo.ToolTipComboRenderer;
import org.belrerio.vr.ui.combo.ToolTipItem;
import org.belrerio.vr.ui.image.ImageUtils;
import org.belrerio.vr.util.FileUtils2;
import org.belrerio.vr.videoreview.settings.Settings;
import media.ffmpeg.process.FfmpegProcess;

/**
 * Single-camera video review panel. Handles camera, resolution and codec
 * selection, ffmpeg recording via {@link FfmpegProcessTask}, frame playback
 * via {@link VideoPlayerTask}, frame navigation, and zoom and pan of the
 * {@link FrameImageHolder}.
 */
public final class CameraReviewPanel extends JPanel
{

    /**
     * Shared by all panels and passed with the action map to ActionBinder.bindActions in the
     * constructor.
     */
    private static ResourceBundle bundle = java.util.ResourceBundle.getBundle("org.belrerio.vr.resources.ViewerWindow");
    /**
     * Maps action names to ControlAction instances. Toolbar buttons, mouse clicks and handleKey
     * all look actions up here by these exact names, so a renamed key must change at every lookup.
     */
    private Map actions;
    JScrollBar verticalScrollBar;
    JScrollBar horizontalScrollBar;
    /**
     * Last mouse-press position, written by rememberPressPosition.
     */
    int pressX;
    int pressY;
    List frames;
    /**
     * Zero-based position in frames, so the file on disk is frameIndex + 1 followed by .jpg. It
     * holds -1 only until the constructor ends, where it becomes 0.
     */
    int frameIndex = -1;
    /**
     * Scale for both axes. zoom keeps it between 0.1 and 16, and fitToScreen and showPreview
     * recompute it from the view size.
     */
    private double zoom = 1.0;
    private JToolBar toolBar;
    InfoPanel infoPanel;
    private JScrollPane scrollPane = new JScrollPane();
    FrameImageHolder imageHolder = new FrameImageHolder();
    /**
     * True from startPlayer until stopPlayer. showPreview reads player's first-frame state while
     * this is set, so player must not be null then.
     */
    boolean reviewing;
    /**
     * Set once startFfmpeg has started a task and cleared by stopPlayerRecording. While it is set,
     * frame counters and dates are not written, and clicks are ignored unless backgroundMode is
     * also set.
     */
    boolean ffmpegRunning;
    /**
     * Copied from startFfmpeg's perpetualMode. While it is true, stopPlayerRecording returns at
     * once.
     */
    private boolean backgroundMode;
    /**
     * When set, rebuildTimeline sizes the slider from frameCache instead of frames, and
     * showCurrentFrame shows the experimental notice instead of a counter.
     */
    boolean inMemoryReview = false;
    VideoPlayerTask player;
    /**
     * Stays null until the first startPlayback. An instance whose stop was requested is replaced
     * by a new one rather than reused.
     */
    private ReviewPlayer reviewPlayer;
    BrowserWindow browserWindow;
    JSlider frameSlider;
    File directory;
    private File camDirectory;
    private Font labelFont = new Font("Dialog", Font.PLAIN, 8);
    public String sourceName;
    public String sourceNumber;
    private String deviceTag;
    private int tagIndex;
    private JLabel camLabel;
    JComboBox cameraCombo = null;
    JComboBox resolutionCombo = null;
    JComboBox codecCombo = null;
    private CameraSelectionListener cameraListener;
    private ResolutionSelectionListener resolutionListener;
    private CodecSelectionListener codecListener;
    private GpuToggleListener gpuListener;
    /**
     * Selected positions in the three combos. A cameraIndex of 0 means no camera, and
     * applyCameraSelection compares this value across the four panels to reject a device already
     * in use.
     */
    int cameraIndex;
    int resolutionIndex;
    int codecIndex;
    /**
     * Each row holds the device name at index 0 and its number as a string at index 1. Combo item
     * i, for i of 1 or more and before the IP cameras, maps to row i - 1.
     */
    private ArrayList deviceList;            // cached camera list
    String resolution;
    String codec;
    int camNumber;
    private File baseDir;
    String[] deviceNames;
    private ArrayList webcamList;
    /**
     * startFfmpeg appends every task it starts, background runs included, and a task leaves only
     * when stopPendingProcesses polls it.
     */
    LinkedList pendingProcesses = new LinkedList();       // awaiting stop
    /**
     * Each VideoPlayerTask started by startPlayer or startPlayerRecording is appended here, and
     * getPlayerList hands out this same list.
     */
    LinkedList playerTasks = new LinkedList();       // active playback
    public boolean active = true;
    /**
     * True when the selected source is an IP camera. Such a source has no resolution list, so the
     * resolution checks and combo are skipped for it.
     */
    boolean ipCamSelected = false;
    private boolean ipCamOverride = false;
    protected boolean refreshNeeded = false;
    /**
     * Public borders, red and 3 pixels for the selected panel and green otherwise, for callers to
     * apply.
     */
    public Border selectedBorder = new LineBorder(Color.RED, 3);
    public Border normalBorder = new LineBorder(Color.GREEN);
    JButton playButton;
    private JButton markerButton;
    private JButton camSettingsButton;
    JCheckBox syncCheckBox;
    JCheckBox gpuCheckBox;
    private ImageIcon pauseIcon = new ImageIcon(
            getClass().getResource("/org/belrerio/vr/resources/pause.png"));
    ImageIcon playIcon = new ImageIcon(
            getClass().getResource("/org/belrerio/vr/resources/icon-play.png"));
    /**
     * True only while setSliderPosition moves the slider, so code reading it can tell a
     * programmatic move from a user drag.
     */
    boolean sliderUpdating;
    /**
     * Holds zero-based frame indices added by markCurrentFrame. The list is cleared when a
     * foreground recording starts, and rebuildTimeline draws each entry as an icon on the slider.
     */
    private ArrayList markers = new ArrayList(); // POI Marker array
    HashMap markerTypes = new HashMap();
    /**
     * Pan offsets and the image holder's last origin. zoom uses them to keep the panned point in
     * place, and resetOffsets clears the origin and the previous offsets.
     */
    int panOffsetX = 0;
    int panOffsetY = 0;
    private int prevOffsetX = 0;
    private int prevOffsetY = 0;
    int imageX = 0;
    int imageY = 0;
    private FfmpegProcessTask backgroundFfmpeg;
    // Settings instance used when saving the selected codec.
    Settings settings;
    int loadCount = 0;
    private boolean busy = false;
    public int stepSize = 1;
    /**
     * Guards set while the camera or resolution combo is being refilled, so the selection handlers
     * can tell rebuild events apart from user choices.
     */
    boolean updatingCameras;
    boolean updatingResolutions;
    /**
     * Set when a duplicate camera choice is rejected, so that the next applyCameraSelection call
     * only clears it.
     */
    private boolean cameraAlreadySelected;

    /**
     * Decoded frames keyed by 1-based file number, not by frameIndex. It is concurrent because
     * preload and eviction threads change it while the event thread reads from it.
     */
    ConcurrentHashMap<Integer, BufferedImage> frameCache = new ConcurrentHashMap<>();
    /**
     * Running flags for the two preload directions. showCurrentFrame starts a direction only while
     * its flag is false.
     */
    boolean bufferingBehind;
    boolean bufferingAhead;
    private Thread evictThread;
    private boolean evicting;
    /**
     * When true, showCurrentFrame starts no new preload threads.
     */
    boolean stopBuffering = false;
    int frameCounter = 0;
    long lastFrameTime = 0L;
    // imageLoads — counter for frames loaded from disk.
    int imageLoads = 0;
    /**
     * Read once at construction. When true, showCurrentFrame stops playback as soon as frame index
     * 300 is shown.
     */
    boolean fpsLabelEnabled = MainApp.getInstance().isFpsLabelEnabled();
    boolean dirty = false;
    // metadataMap — per-frame file metadata, filled lazily while frames load.
    HashMap metadataMap = new HashMap();
    // timeLabels — slider value to frame time, filled by rebuildTimeline.
    Map<Integer, String> timeLabels = new HashMap<>();
    boolean recordingFailed;
    boolean cameraOpenRetry;
    // restartIndex — number of the next frame file after a reconnect.
    int restartIndex = 1;
    boolean keepInfo;
    boolean memoryLow;
    boolean noFrames;
    boolean debug;
    long bufferStart;
    boolean playbackFlag;

    /**
     * Constructor.
     *
     * @param browserWindow Parent container window.
     * @param deviceName Camera device name.
     * @param deviceNumber Camera device number.
     * @param resolution Capture resolution.
     * @param camNumber Camera index (1-4).
     * @param baseDir Base directory.
     * @param tag Tag.
     * @param tagIndex Tag index (not used).
     */
    public CameraReviewPanel(BrowserWindow browserWindow, String deviceName,
            String deviceNumber, String resolution, int camNumber, File baseDir, String tag, int tagIndex) {
        this.browserWindow = browserWindow;
        this.sourceName = deviceName;
        this.sourceNumber = deviceNumber;
        this.resolution = resolution;
        this.camNumber = camNumber;
        this.baseDir = baseDir;
        this.deviceTag = tag;
        this.tagIndex = 0;

        // The camera label shows the slot number, for example "Cam 2 ".
        camLabel = new JLabel("Cam " + camNumber + " ");
        // The image holder reports to an ImageReadListener that is bound to this panel.
        imageHolder.setListener(new ImageReadListener(this));
        scrollPane.setFocusable(true);
        // Dragging pans through PlayerDragListener, and presses and clicks go to
        // PlayerMouseAdapter. The wheel zooms only while Ctrl is held, and wheel up (negative
        // rotation) zooms in; a plain wheel turn does nothing here.
        scrollPane.addMouseMotionListener(new PlayerDragListener(this));
        scrollPane.addMouseListener(new PlayerMouseAdapter(this));
        scrollPane.addMouseWheelListener((MouseWheelEvent wheelEvent) -> {
            if (wheelEvent.isControlDown()) {
                if (wheelEvent.getWheelRotation() < 0) {
                    this.zoom(true);
                } else {
                    this.zoom(false);
                }
            }
        });
        imageHolder.setFocusable(true);
        imageHolder.requestFocusInWindow();

        // Both scroll bars are hidden, and panning moves the holder's bounds instead. The bars are
        // still fetched below and given a 20-pixel unit increment.
        scrollPane.setHorizontalScrollBarPolicy(
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setVerticalScrollBarPolicy(
                ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
        scrollPane.getViewport().setBackground(Color.black);

        scrollPane.setViewportView(imageHolder);

        verticalScrollBar = scrollPane.getVerticalScrollBar();
        horizontalScrollBar = scrollPane.getHorizontalScrollBar();
        verticalScrollBar.setUnitIncrement(20);
        horizontalScrollBar.setUnitIncrement(20);

        // The bottom area has two equal rows: the frame slider above the info panel.
        JPanel bottomPanel = new JPanel();
        bottomPanel.setLayout(new GridLayout(2, 1));

        // Six info labels are added. Later code addresses them by position: 0 is the frame
        // counter, 2 the frame rate, and 5 the date or status text.
        infoPanel = new InfoPanel();
        InfoLabel infoLabel1 = new InfoLabel(" ", 100, JLabel.CENTER);
        infoPanel.addLabel(infoLabel1);

        InfoLabel infoLabel2 = new InfoLabel(" ", 100, JLabel.CENTER);
        infoPanel.addLabel(infoLabel2);

        InfoLabel infoLabel3 = new InfoLabel(" ", 100, JLabel.CENTER);
        infoPanel.addLabel(infoLabel3);

        InfoLabel infoLabel4 = new InfoLabel(" ", 100, JLabel.CENTER);
        infoPanel.addLabel(infoLabel4);

        InfoLabel infoLabel5 = new InfoLabel(" ", 100, JLabel.CENTER);
        infoPanel.addLabel(infoLabel5);

        InfoLabel infoLabel6 = new InfoLabel(" ", 50, JLabel.LEFT);
        infoPanel.addLabel(infoLabel6);

        // Camera list
        deviceNames = browserWindow.getDeviceNames();

        webcamList = browserWindow.getWebcamList();

        // The combo layout is fixed: item 0 is blank (no camera), then one item per deviceList
        // row, then one per IP camera prefixed with "IP cam: ". applyCameraSelection relies on
        // this order to map an index back to deviceList.
        int selectedCameraIndex = 0;
        cameraCombo = new JComboBox();
        cameraCombo.setPreferredSize(new Dimension(300, (int) cameraCombo.getPreferredSize().getHeight()));

        ToolTipComboRenderer renderer1 = new ToolTipComboRenderer();
        cameraCombo.setRenderer(renderer1);

        cameraCombo.addItem(new ToolTipItem(""));
        deviceList = browserWindow.getDeviceList();
        try {
            for (Iterator it = deviceList.iterator(); it.hasNext();) {
                ArrayList deviceInfo = (ArrayList) it.next();
                String listedName = (String) deviceInfo.get(0);
                int deviceIndex = Integer.valueOf((String) deviceInfo.get(1));
                // A device numbered 0 shows its bare name and others get the number appended. The
                // match below compares name and number separately, so the label text never decides
                // the selection.
                cameraCombo.addItem(new ToolTipItem(deviceIndex == 0 ? listedName : listedName + " " + deviceIndex));
                if (listedName.equals(sourceName) && String.valueOf(deviceIndex).equals(sourceNumber)) {
                    selectedCameraIndex = cameraCombo.getItemCount() - 1;
                }
            }
            for (Iterator it = webcamList.iterator(); it.hasNext();) {
                String webcamName = (String) it.next();
                cameraCombo.addItem(new ToolTipItem("IP cam: " + webcamName));
                // IP cameras match by name alone. If a device and an IP camera share a name, the
                // IP entry wins because it is added later.
                if (webcamName.equals(sourceName)) {
                    selectedCameraIndex = cameraCombo.getItemCount() - 1;
                    ipCamSelected = true;
                }
            }
            // This selection happens before the item listeners are attached further down, so it
            // does not run applyCameraSelection or save anything.
            cameraCombo.setSelectedIndex(selectedCameraIndex);
            cameraIndex = cameraCombo.getSelectedIndex();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Resolution combo
        resolutionCombo = new JComboBox();
        resolutionCombo.addItem("");

        // Wait until the resolutions of the selected camera are known.
        if (ipCamSelected || cameraIndex == 0 || browserWindow.getDeviceMap() == null
                || !browserWindow.getDeviceMap().containsKey(sourceName + " " + sourceNumber)) {
            EventQueue.invokeLater(new ResetSourceTask(this));
        } else {
            // This branch is entered only when the map already holds the key, so the 100 ms poll
            // loops only if that entry disappears between the two checks.
            while (browserWindow.getDeviceMap() == null
                    || browserWindow.getDeviceMap().isEmpty()
                    || !browserWindow.getDeviceMap().containsKey(sourceName + " " + sourceNumber)) {

                System.out.println("waiting for:" + sourceName + " " + sourceNumber);
                try {
                    Thread.sleep(100L);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }

            // The TreeSet is copied into an array in its iteration order, which becomes the order
            // shown in the combo.
            TreeSet resolutions = (TreeSet) browserWindow.getDeviceMap().get(sourceName + " " + sourceNumber);
            ArrayList resolutionList = new ArrayList();
            Iterator it = resolutions.iterator();
            while (it.hasNext()) {
                resolutionList.add(it.next());
            }
            String[] res = new String[resolutionList.size()];
            for (int i = 0; i < resolutionList.size(); i++) {
                res[i] = (String) resolutionList.get(i);
            }

            // Saved resolution for this slot. Slot numbers outside 1 to 4 keep an empty string and
            // end on the blank item.
            String savedResolution = "";
            switch (camNumber) {
                case 1:
                    if (!AppSettings.getCam1Resolution().equals("")) {
                        savedResolution = AppSettings.getCam1Resolution();
                    }
                    break;
                case 2:
                    if (!AppSettings.getCam2Resolution().equals("")) {
                        savedResolution = AppSettings.getCam2Resolution();
                    }
                    break;
                case 3:
                    if (!AppSettings.getCam3Resolution().equals("")) {
                        savedResolution = AppSettings.getCam3Resolution();
                    }
                    break;
                case 4:
                    if (!AppSettings.getCam4Resolution().equals("")) {
                        savedResolution = AppSettings.getCam4Resolution();
                    }
                    break;
            }

            // index counts from 1 because combo item 0 is the blank entry. If the saved value
            // equals the third listed resolution, lastIndex becomes 3; a saved value not in the
            // list leaves lastIndex at 0.
            int index = 0;
            int lastIndex = 0;
            for (String s : res) {
                index++;
                resolutionCombo.addItem(s);
                if (s.equals(savedResolution)) {
                    lastIndex = index;   // automatically selects stored resolution for the new camera
                }
            }
            if (savedResolution.equals("")) {
                lastIndex = 0;
            }
            resolutionCombo.setSelectedIndex(lastIndex);
            resolutionIndex = lastIndex;
        }

        // Codec combo
        codecCombo = new JComboBox();
        codecCombo.addItem("");
        codecCombo.addItem("mjpeg");
        codecCombo.addItem("h264");
        try {
            String savedCodec = Settings.getInstance().getString("video_codec" + this.camNumber);
            codecCombo.setSelectedItem(savedCodec);
            codecCombo.setEnabled((Settings.getInstance().getBoolean("gpu_acceleration") && Settings.getInstance().getBoolean("gpu_input" + this.camNumber)));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each control gets a ControlAction bound to this panel and named by its key. Buttons,
        // mouse handling and handleKey all fire these actions.
        actions = new HashMap();
        actions.put("Close", new ControlAction(this, "Close"));
        actions.put("Previous", new ControlAction(this, "Previous"));
        actions.put("Next", new ControlAction(this, "Next"));
        actions.put("Reload", new ControlAction(this, "Reload"));
        actions.put("ZoomIn", new ControlAction(this, "ZoomIn"));
        actions.put("ZoomOut", new ControlAction(this, "ZoomOut"));
        actions.put("FitToScreen", new ControlAction(this, "FitToScreen"));
        actions.put("Play", new ControlAction(this, "Play"));
        actions.put("PlayForce", new ControlAction(this, "PlayForce"));
        actions.put("StopForce", new ControlAction(this, "StopForce"));
        actions.put("Sync", new ControlAction(this, "Sync"));
        actions.put("GPU", new ControlAction(this, "GPU"));
        actions.put("Fullscreen", new ControlAction(this, "Fullscreen"));
        actions.put("Camsettings", new ControlAction(this, "Camsettings"));
        actions.put("Forward", new ControlAction(this, "Forward"));
        actions.put("Rewind", new ControlAction(this, "Rewind"));
        actions.put("POIMarker", new ControlAction(this, "POIMarker"));

        ActionBinder.bindActions(bundle, actions);

        // Toolbar order: the cam label and settings button, the camera and resolution combos
        // (hidden), the GPU box and codec combo (hidden), then fullscreen, previous/next, zoom,
        // the transport buttons and the marker button. Glue then pushes the Sync box to the right
        // end.
        toolBar = new JToolBar();
        toolBar.setFloatable(true);
        toolBar.setRollover(true);
        toolBar.setBackground(Color.black);
        toolBar.setBorder(BorderFactory.createLineBorder(Color.black, 1));
        toolBar.addSeparator();
        toolBar.add(camLabel);
        camSettingsButton = createToolButton((Action) actions.get("Camsettings"));
        toolBar.add(camSettingsButton);
        toolBar.addSeparator();
        toolBar.add(cameraCombo);
        cameraCombo.setVisible(false);
        toolBar.add(resolutionCombo);
        resolutionCombo.setVisible(false);
        toolBar.addSeparator();
        gpuCheckBox = new JCheckBox("GPU");
        gpuCheckBox.setToolTipText("GPU acceleration");
        gpuCheckBox.setSelected(Settings.getInstance().getBoolean("gpu_input" + this.camNumber));
        gpuCheckBox.setEnabled((Settings.getInstance().getBoolean("gpu_acceleration") && Settings.getInstance().getBoolean("gpu_input" + this.camNumber)));
        gpuCheckBox.setVisible(false);
        codecCombo.setVisible(false);
        toolBar.add(gpuCheckBox);
        toolBar.add(codecCombo);
        toolBar.add(createToolButton((Action) actions.get("Fullscreen")));
        toolBar.addSeparator();
        toolBar.add(createToolButton((Action) actions.get("Previous")));
        toolBar.add(createToolButton((Action) actions.get("Next")));
        toolBar.addSeparator();
        toolBar.add(createToolButton((Action) actions.get("ZoomIn")));
        toolBar.add(createToolButton((Action) actions.get("ZoomOut")));
        toolBar.add(createToolButton((Action) actions.get("FitToScreen")));
        toolBar.addSeparator();
        toolBar.add(createToolButton((Action) actions.get("Rewind")));
        playButton = createToolButton((Action) actions.get("Play"));
        toolBar.add(playButton);
        toolBar.add(createToolButton((Action) actions.get("Forward")));
        toolBar.addSeparator();
        // The marker button starts hidden and disabled; disableControls shows it in marker mode.
        markerButton = createToolButton((Action) actions.get("POIMarker"));
        markerButton.setToolTipText("Marker (M)");
        toolBar.add(markerButton);
        markerButton.setVisible(false);
        markerButton.setEnabled(false);
        // Sync starts selected, so new panels join synchronized review by default.
        syncCheckBox = new JCheckBox("Sync");
        syncCheckBox.setToolTipText("Synchronize Review");
        syncCheckBox.setSelected(true);
        toolBar.add(Box.createHorizontalGlue());
        toolBar.add(syncCheckBox);

        // Combo and checkbox listeners
        cameraListener = new CameraSelectionListener(this);
        cameraCombo.addItemListener(this.cameraListener);
        resolutionListener = new ResolutionSelectionListener(this);
        resolutionCombo.addItemListener(this.resolutionListener);
        codecListener = new CodecSelectionListener(this);
        codecCombo.addItemListener(this.codecListener);
        gpuListener = new GpuToggleListener(this);
        gpuCheckBox.addItemListener(this.gpuListener);

        // The slider starts at 0..0 with a single "0" label. rebuildTimeline later replaces the
        // range, tick spacing and labels once frames are known.
        frameSlider = new JSlider();
        frameSlider.setOrientation(JSlider.HORIZONTAL);
        frameSlider.setMajorTickSpacing(10);
        frameSlider.setMinorTickSpacing(1);
        frameSlider.setPaintTicks(true);
        frameSlider.setPaintLabels(true);
        frameSlider.setMinimum(0);
        frameSlider.setMaximum(0);
        frameSlider.addMouseMotionListener(new SliderMouseMotionListener(this));
        frameSlider.addMouseListener(new SliderMouseAdapter(this));
        JLabel beginningLabel = new JLabel("0");
        beginningLabel.setFont(this.labelFont);
        beginningLabel.setSize(20, 20);
        Hashtable labels = new Hashtable();
        labels.put(0, beginningLabel);
        frameSlider.setLabelTable(labels);
        // The change listener also receives browserWindow, so slider moves can reach the other
        // cameras.
        frameSlider.addChangeListener(new SliderChangeListener(this, browserWindow));
        bottomPanel.add(frameSlider);
        bottomPanel.add(infoPanel);

        this.setBackground(Color.black);
        this.setLayout(new BorderLayout());

        // A second scroll pane, with no bars, hosts only the toolbar in the North region, while
        // the image scroll pane fills the center.
        JScrollPane scrollPane1 = new JScrollPane();
        scrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
        scrollPane1.getViewport().setBackground(Color.black);
        scrollPane1.setBorder(BorderFactory.createLineBorder(Color.black, 1));
        scrollPane1.setViewportView(toolBar);

        add(scrollPane1, "North");
        add(scrollPane, "Center");
        add(bottomPanel, "South");

        // frames starts empty and frameIndex at 0, so navigation before setFrames works on an
        // empty list.
        frames = new ArrayList();
        frameIndex = 0;

    }

    /**
     * @return The playback progress as a percentage of the total frames.
     */
    public final double getProgressPercent() {
        // Scales frameIndex against the slider maximum, not against frames.size(). With maximum
        // 199 and frameIndex 50, it gives 100 / 199 * 50, about 25.1. setSliderPosition does the
        // reverse.
        return 100.0 / frameSlider.getMaximum() * frameIndex;
    }

    /**
     * Camera combo handler.
     */
    final void applyCameraSelection() {

        // A call made while the flag is set only clears it. Because of this, the selection change
        // made by the rejection below is not handled as a new choice.
        if (!cameraAlreadySelected) {
            int selectedCam = cameraCombo.getSelectedIndex();
            boolean used = false;
            // All four panels must exist. Any other panel whose cameraIndex equals the new index
            // marks the choice as used. The blank item 0 may be shared, so only a non-zero
            // duplicate is rejected: a dialog is shown and the combo goes back to the old index.
            CameraReviewPanel camera1 = browserWindow.getCamera1();
            CameraReviewPanel camera2 = browserWindow.getCamera2();
            CameraReviewPanel camera3 = browserWindow.getCamera3();
            CameraReviewPanel camera4 = browserWindow.getCamera4();

            if (!this.equals(camera1) && (used = (camera1.cameraIndex == selectedCam))
                    || !this.equals(camera2) && (used = (camera2.cameraIndex == selectedCam))
                    || !this.equals(camera3) && (used = (camera3.cameraIndex == selectedCam))
                    || !this.equals(camera4) && (used = (camera4.cameraIndex == selectedCam))) {
                if (selectedCam != 0) {
                    cameraAlreadySelected = true;
                    new ErrorDialog("Camera already selected by another window!");
                    this.cameraCombo.setSelectedIndex(cameraIndex);
                    return;
                }
            }

            this.cameraIndex = selectedCam;

            // These are the defaults for the blank choice: an empty name and number "0".
            String newCameraName = "";
            String newCameraNumber = "0";
            if (selectedCam != 0) {
                ToolTipItem comboItem = (ToolTipItem) this.cameraCombo.getSelectedItem();
                String selectedItem = comboItem.toString();
                if (selectedItem.startsWith("IP cam: ")) {
                    // Drops the 8-character "IP cam: " prefix to get the IP camera name.
                    newCameraName = selectedItem.substring(8, selectedItem.length());
                    ipCamSelected = true;
                    ipCamOverride = false;
                } else {
                    // Device items map to deviceList row selectedCam - 1 because item 0 is blank.
                    // IP camera items come after all device rows, so they never reach this branch.
                    newCameraName = (String) ((ArrayList) this.deviceList.get(selectedCam - 1)).get(0);
                    newCameraNumber = (String) ((ArrayList) this.deviceList.get(selectedCam - 1)).get(1);
                    ipCamSelected = false;
                    ipCamOverride = false;
                }
            } else {
                ipCamSelected = false;
                ipCamOverride = false;
            }

            // Refresh the resolution combo on the event dispatch thread
            if (selectedCam != 0
                    && !((ToolTipItem) this.cameraCombo.getSelectedItem()).toString().startsWith("IP cam: ")
                    && !updatingCameras) {
                // A real device reloads its resolutions through RefreshChannelsTask, unless
                // updateCameras is rebuilding the list. The blank choice, IP cameras and rebuilds
                // queue ResetSourceTask instead. Either task runs later on the event thread.
                EventQueue.invokeLater(new RefreshChannelsTask(this));
            } else {
                EventQueue.invokeLater(new ResetSourceTask(this));
            }
            resolution = "";    // resolution is cleared when a new camera is selected
            // Store the camera selection and save the properties
            switch (camNumber) {
                case 1:
                    // Writes the device name and number to the devN and devNnumber properties,
                    // plus an empty resolution for slot N, so the user must choose a resolution
                    // again.
                    MainApp.getInstance().getProperties().setProperty("dev1", newCameraName);
                    MainApp.getInstance().getProperties().setProperty("dev1number", newCameraNumber);
                    AppSettings.setCam1Resolution(resolution);
                    break;
                case 2:
                    MainApp.getInstance().getProperties().setProperty("dev2", newCameraName);
                    MainApp.getInstance().getProperties().setProperty("dev2number", newCameraNumber);
                    AppSettings.setCam2Resolution(resolution);
                    break;
                case 3:
                    MainApp.getInstance().getProperties().setProperty("dev3", newCameraName);
                    MainApp.getInstance().getProperties().setProperty("dev3number", newCameraNumber);
                    AppSettings.setCam3Resolution(resolution);
                    break;
                case 4:
                    MainApp.getInstance().getProperties().setProperty("dev4", newCameraName);
                    MainApp.getInstance().getProperties().setProperty("dev4number", newCameraNumber);
                    AppSettings.setCam4Resolution(resolution);
                    break;
            }
            MainApp.getInstance().saveProperties();
            // The source fields change only after saving, and a task queued above from the event
            // thread runs after this method returns, so refreshChannels sees the new pair.
            sourceName = newCameraName;
            sourceNumber = newCameraNumber;
        } else {
            cameraAlreadySelected = false;
        }
    }

    /**
     * Load resolutions for a given camera.
     *
     * @param itemName Camera Name
     * @param option Device number
     */
    public final void loadResolutions(String itemName, int option) {
        // updating flag is checked on the item listener
        this.updatingResolutions = true;

        // Refills the combo with a blank item plus the resolutions stored under "itemName option"
        // in the device map. updatingResolutions stays true meanwhile, so applyResolutionSelection
        // does not demand a resolution while the blank item is selected. The map must contain the
        // key.
        this.resolutionCombo.removeAllItems();
        this.resolutionCombo.addItem("");
        TreeSet resolutionTreeSet = (TreeSet) browserWindow.getDeviceMap().get(itemName + " " + option);
        String shortRes;
        for (Iterator it = resolutionTreeSet.iterator(); it.hasNext();) {
            shortRes = (String) it.next();
            this.resolutionCombo.addItem(shortRes);
        }
        this.updatingResolutions = false;
    }

    /**
     * Create a toolbar button with text hidden.
     *
     * @param action Action
     * @return JButton
     */
    private static JButton createToolButton(Action action) {
        // The text is cleared so only the action's icon shows. The button is not focusable, so
        // clicking it leaves keyboard focus where it was.
        JButton button = new JButton(action);
        button.setText("");
        button.setFocusable(false);
        return button;
    }

    /**
     * Set frame collection and reset to the beginning.
     *
     * @param frames Collection of frames.
     */
    public final void setFrames(List frames) {
        // Keeps the caller's list itself, without copying it, and rewinds to the first frame;
        // FramesResetTask then runs on the event thread.
        this.frames = frames;
        this.frameIndex = 0;
        EventQueue.invokeLater(new FramesResetTask(this));
    }

    /**
     * @return Frame collection.
     */
    public final List getFrames() {
        return frames;
    }

    /**
     * Set frame index and update slider to match.
     *
     * @param frameIndex Frame index
     */
    public final void setFrameIndex(int frameIndex) {
        this.frameIndex = frameIndex;
        // The slider notifies its change listeners only when the value actually changes, so
        // setting the same index again causes no second notification.
        frameSlider.setValue(frameIndex);
    }

    /**
     * @return The current frame index.
     */
    public final int getFrameIndex() {
        return frameIndex;
    }

    /**
     * Set slider position based on a percentage.
     *
     * @param position Slider position.
     */
    public final void setSliderPosition(double position) {
        // The inverse of getProgressPercent, truncated toward zero. With maximum 199 and 25.1
        // percent, 199 / 100 * 25.1 = 49.95 is stored as 49. sliderUpdating is true only around
        // setValue.
        frameIndex = (int) ((double) frameSlider.getMaximum() / 100.0 * position);
        sliderUpdating = true;
        frameSlider.setValue(frameIndex);
        sliderUpdating = false;
    }

    /**
     * Load and display current frame image.
     *
     * @param updateLabels Not used.
     */
    public final void showCurrentFrame(boolean updateLabels) {

        int bufferSize = 0;
        File file = null;

        try {
            // With the fps label enabled, playback stops once frame index 300 is shown.
            if (fpsLabelEnabled && frameIndex == 300) {
                stopPlayback();
            }
            // Start caching frames around the current selection
            if (Settings.getInstance().getBoolean("image_buffer") && !Settings.getInstance().getBoolean("in_memory_review")) {
                if (stopBuffering || (bufferingAhead && bufferingBehind)) {
                    // Buffering is stopped or both buffer loops are already running
                } else {
                    bufferSize = 100;
                    if (!bufferingBehind) {
                        new Thread(new PreloadBehindTask(this, bufferSize)).start();
                    }
                    if (!bufferingAhead) {
                        new Thread(new PreloadAheadTask(this, bufferSize)).start();
                    }
                }
            }

            // Cache keys are 1-based file numbers, hence frameIndex + 1.
            BufferedImage img = frameCache.get(frameIndex + 1);
            // The disk is read when both settings are off or the frame is not cached. With either
            // setting on, a cached image is used as is.
            if (!Settings.getInstance().getBoolean("image_buffer") && !Settings.getInstance().getBoolean("in_memory_review")
                    || img == null) {
                // Without a directory nothing is loaded, and the view keeps its previous image.
                if (this.directory != null) {
                    this.imageLoads++;

                    // Frame files are named by 1-based number, so frameIndex 41 reads 42.jpg in
                    // directory.
                    file = new File(this.directory.getAbsolutePath() + "/" + (frameIndex + 1)
                            + ".jpg");
                    if (inMemoryReview) {
                        infoPanel.getLabel(0).setText("");
                        infoPanel.getLabel(5).setText("EXPERIMENTAL: In-Memory review");
                    } else if (!ffmpegRunning) {
                        // The counter is 1-based over the list size, for example 42/300. During
                        // recording no counter or date is written.
                        infoPanel.getLabel(0).setText((frameIndex + 1) + "/" + frames.size());
                        // Read metadata from the metadataMap if it exists
                        HashMap dirMap = (HashMap) this.metadataMap.get((frameIndex + 1) + ".jpg");
                        if (dirMap != null) {
                            HashMap fileMap = (HashMap) dirMap.get("File");
                            if (fileMap != null) {
                                String date = (String) fileMap.get("File Modified Date");
                                if (date != null) {
                                    infoPanel.getLabel(5).setText(date);
                                }
                            }
                        } else {
                            try {
                                // If metadata is not found, read the file and add it to the metadataMap
                                Metadata metadata = ImageMetadataReader.readMetadata(file);
                                dirMap = new HashMap();
                                FileUtils2.collectMetadata(metadata, dirMap);
                                // Locked on the map because loadMetaData clears it under the same
                                // lock.
                                synchronized (this.metadataMap) {
                                    this.metadataMap.put((frameIndex + 1) + ".jpg", dirMap);
                                }
                            } catch (Exception e) {
                                // Unreadable metadata is only logged, and the image load below
                                // still runs.
                                MainApp.getInstance().getLogger().warning(e.getMessage());
                            }
                        }
                    }

                    int imageLoadThreshold = Settings.getInstance().getInt("progress_repaint");
                    // progress_repaint is passed to the holder before every disk load, then the
                    // file is loaded at the current zoom.
                    this.imageHolder.setRepaintThreshold(imageLoadThreshold); // progressive repaint threshold
                    this.imageHolder.loadImage(file, 0, this.zoom);
                }
            } else {
                // Read image from memory buffer
                Dimension d = new Dimension(img.getWidth(), img.getHeight());
                imageHolder.setImageSize(d);
                imageHolder.computeDisplaySize();
                imageHolder.setScaleX(zoom);
                imageHolder.setScaleY(zoom);
                imageHolder.setImage(img);
                repaint();

                // The counter label is refreshed only when no recording is running.
                if (!ffmpegRunning) {
                    EventQueue.invokeLater(new UpdateFrameLabelTask(this));
                }
            }

            // Update the image labels on the event dispatch thread
            EventQueue.invokeLater(new FrameInfoTask(this));

        } catch (Exception e) {
            // Any failure is printed and the method returns, leaving frameIndex unchanged.
            e.printStackTrace();
        }

    }

    /**
     * Refresh the info labels on the event dispatch thread.
     */
    public final void refreshLabelsLater() {
        // Queues LabelRefreshTask on the event thread, so callers on worker threads don't touch
        // Swing directly.
        EventQueue.invokeLater(new LabelRefreshTask(this));
    }

    /**
     * Advances to the next frame, wrapping to the first one.
     */
    public final void nextFrame() {

        // Wraps past the last frame to 0. With an empty list frameIndex also becomes 0.
        if (frameIndex < (frames.size() - 1)) {
            frameIndex++;
        } else {
            frameIndex = 0;
        }
        setFrameIndex(frameIndex);

    }

    /**
     * Go back one frame, wrapping to the last one.
     */
    public final void previousFrame() {
        // Wraps from 0 to the last frame, so with 300 frames it goes to 299. With an empty list
        // this yields -1.
        if (frameIndex > 0) {
            frameIndex--;
        } else {
            frameIndex = frames.size() - 1;
        }
        setFrameIndex(frameIndex);

    }

    /**
     * Advance by the specified number of frames
     *
     * @param step Number of frames to skip forward.
     */
    private void skipFrames(int step) {

        // Backward steps clamp at 0: frameIndex 10 with step -25 gives 0. A forward step past the
        // end wraps to 0, resets all cameras and shows the play icon; with 300 frames, index 290
        // and step 25 reach 315 and wrap.
        if (frameIndex + step < frames.size()) {
            frameIndex = Math.max(0, frameIndex + step);
        } else {
            this.frameIndex = 0;
            this.browserWindow.showFrameIcon(this.playIcon, false, this);
            this.browserWindow.resetCameras();
        }
        this.setFrameIndex(this.frameIndex);
    }

    /**
     * Propagate slider position to all synced cameras through BrowserWindow.
     *
     * @param position Slider position.
     */
    public final void seekAllCameras(int position) {
        // BrowserWindow receives the position together with this panel as the source.
        browserWindow.propagatePosition(position, this);
    }

    /**
     * Zoom in or out using a fixed 10 percent increment.
     *
     * @param zoomIn flag
     */
    protected final void zoom(boolean zoomIn) {

        // Steps by 0.1 either way and ignores a step that would leave the range 0.1 to 16. change
        // is the ratio of new to old zoom, so going from 1.0 to 1.1 gives 1.1.
        double newZoom = zoomIn ? zoom + .1 : zoom + -.1;

        if (newZoom < .1) {
            return;
        }
        if (newZoom > 16) {
            return;
        }
        double change = newZoom / zoom;

        zoom = newZoom;
        imageHolder.setScale(zoom, zoom);
        BufferedImage current = imageHolder.getImage();
        if (current != null) {
            // The holder is resized to the image at the new zoom, rounded up.
            int newWidth = (int) Math.ceil(current.getWidth() * newZoom);
            int newHeight = (int) Math.ceil(current.getHeight() * newZoom);
            // Distance of expanded image beyond viewport area.
            int xOverflow = newWidth - scrollPane.getWidth();
            int yOverflow = newHeight - scrollPane.getHeight();
            Dimension d = new Dimension(newWidth, newHeight);
            imageHolder.setSize(d);
            imageHolder.setPreferredSize(d);
            int x = imageHolder.getBounds().x;
            int y = imageHolder.getBounds().y;
            // Only an axis where the scaled image is wider or taller than the viewport is moved,
            // keeping the point at the pan offset in place. With imageX -100, panOffsetX 50 and
            // change 1.1, x = -(1.1 * (100 + 50) - 50) = -115. An axis that fits keeps its current
            // origin.
            if (xOverflow > 0) {
                x = (int) (-1.0 * (change * (Math.abs(imageX) + panOffsetX) - panOffsetX));
            }

            if (yOverflow > 0) {
                y = (int) (-1.0 * (change * (Math.abs(imageY) + panOffsetY) - panOffsetY));
            }
            imageHolder.setBounds(x, y, newWidth, newHeight);
            // The new origin and pan offsets are stored as the base for the next zoom step.
            imageX = imageHolder.getBounds().x;
            imageY = imageHolder.getBounds().y;
            prevOffsetX = panOffsetX;
            prevOffsetY = panOffsetY;
            imageHolder.revalidate();
        }
    }

    /**
     * Stop playback on all cameras and export the current frames. With
     * quarter view the clicked quarter of the image is passed on.
     *
     * @param point Position.
     */
    protected final void exportFromPoint(Point point) {
        // Exporting is not available during in-memory review.
        if (inMemoryReview) {
            return;
        }

        // Stop all playing cameras
        browserWindow.stopCameras();
        // All cameras are stopped and reset, and this panel shows the play icon, before the viewer
        // opens.
        browserWindow.resetCameras();
        browserWindow.showFrameIcon(this.playIcon, false, this);

        int slot = 0;
        int centerRegion = 0;
        // With quarter_view and a point, the quarter is taken from the click position against the
        // holder's center, and slot stays 0. With a holder of 800x600, a click at (100, 500) gives
        // 3; a click exactly on a center line matches no case and keeps 0. Without quarter view,
        // slot is this camera's number.
        if (Settings.getInstance().getBoolean("quarter_view") && point != null) {
            if (point.getX() < imageHolder.getWidth() / 2 && point.getY() < imageHolder.getHeight() / 2) {
                centerRegion = 1;    // top left
            }
            if (point.getX() > imageHolder.getWidth() / 2 && point.getY() < imageHolder.getHeight() / 2) {
                centerRegion = 2;    // top right
            }
            if (point.getX() < imageHolder.getWidth() / 2 && point.getY() > imageHolder.getHeight() / 2) {
                centerRegion = 3;    // lower left
            }
            if (point.getX() > imageHolder.getWidth() / 2 && point.getY() > imageHolder.getHeight() / 2) {
                centerRegion = 4;    // lower right
            }
        } else {
            slot = this.camNumber;
        }

        // The viewer receives the frame list, the markers and the current index and directory as
        // they are, not copies.
        MainApp.getInstance().openViewer(this.frames, this.frameIndex, this.directory, slot, centerRegion, this.markers);
    }

    /**
     * Double click exports, single click starts or pauses playback.
     *
     * @param event MouseEvent
     */
    protected final void handleMouseClick(MouseEvent event) {

        // Clicks act only while no foreground recording runs (a background run is allowed) and the
        // slider is enabled. Swing reports the first click of a double click with count 1, so a
        // double click fires Play once and then exports.
        if (event.getClickCount() == 2 && (!ffmpegRunning || backgroundMode) && frameSlider.isEnabled()) {
            exportFromPoint(event.getPoint());
        } else {
            if (event.getClickCount() == 1 && (!ffmpegRunning || backgroundMode) && frameSlider.isEnabled()) {
                Action playAction = (Action) this.actions.get("Play");
                playAction.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "Play"));
            }

        }
    }

    /**
     * Remember last press position.
     *
     * @param event MouseEvent
     */
    protected final void rememberPressPosition(MouseEvent event) {

        pressX = event.getX();
        pressY = event.getY();
    }

    /**
     * Counts the files in a directory.
     *
     * @param dir The directory to look for files in.
     * @return The number of files in the directory. Zero if it does not exist.
     */
    public static int countFiles(File dir) {
        // Returns 0 when dir.list() is null, for example when the path is missing or not a
        // directory.
        if (dir.list() != null) {
            return dir.list().length;
        } else {
            return 0;
        }
    }

    /**
     * Starts playback, or stops it when it is running.
     */
    public final void togglePlayback() {

        // Nothing happens until an image is loaded.
        if (imageHolder.getImage() == null) {
            return;   // camera has no image loaded
        }

        // A missing player, or one whose stop was requested, means playback is off, so this press
        // starts it.
        if (reviewPlayer == null || reviewPlayer.isStopRequested()) {
            startPlayback(null);
        } else {
            stopPlayback();
        }
    }

    /**
     * Start playback. If already playing, set the given fps.
     *
     * @param fpsAdjustment Integer of fps or null.
     */
    final void startPlayback(Integer fpsAdjustment) {

        // A missing or stopped player is replaced. If any camera is playing app-wide, the call
        // resets all cameras, shows play and returns without starting.
        if (reviewPlayer == null || reviewPlayer.isStopRequested()) {
            if (MainApp.getInstance().isPlaying()) {
                browserWindow.resetCameras();
                browserWindow.showFrameIcon(this.playIcon, false, this);
                return;
            } else if (frameIndex == frames.size() - 1) {

                // Restart from the first frame
                frameIndex = 0;
                showCurrentFrame(true);
            }
            reviewPlayer = new ReviewPlayer(this);

            // A given rate is set, with restartRequested, before start. Null keeps the player's
            // own rate.
            if (fpsAdjustment != null) {
                reviewPlayer.fps = fpsAdjustment;
                reviewPlayer.restartRequested = true;
            }
            reviewPlayer.start();
            MainApp.getInstance().setPlaying(true);
            browserWindow.showFrameIcon(this.pauseIcon, true, this);
        } else {
            // Adjust the rate

            if (fpsAdjustment != null) {
                // While playing, only a non-null rate changes anything: it sets the new fps and
                // flags a restart.
                reviewPlayer.fps = fpsAdjustment;
                reviewPlayer.restartRequested = true;
            }
        }

    }

    /**
     * Stop frame playback and reset the play buttons.
     */
    final void stopPlayback() {
        // The player stops first, then the app-wide playing flag clears and the play icon is
        // shown.
        stopReviewPlayer();
        MainApp.getInstance().setPlaying(false);
        browserWindow.showFrameIcon(this.playIcon, false, this);
    }

    /**
     * Set the play button icon on the event dispatch thread.
     *
     * @param icon Icon to show.
     * @param playing Playback state.
     */
    public final void setPlayIcon(ImageIcon icon, boolean playing) {
        // Queued on the event thread so that player threads can call it.
        EventQueue.invokeLater(new PlayIconTask(this, playing, icon));
    }

    /**
     * Starts a background recording run into the live cam directory after
     * stopping pending ffmpeg processes.
     */
    public final void startCameraRecording() {

        // Earlier runs are asked to quit before the new one starts. Frames go to the live
        // directory under the camera number, and mkdir creates that folder only if its parent
        // already exists.
        stopPendingProcesses();
        camDirectory = new File(this.browserWindow.getLiveDirectory().getAbsolutePath() + "/" + this.camNumber);
        camDirectory.mkdir();
        // perpetualMode true sets backgroundMode, which makes stopPlayerRecording return early
        // until stopBackgroundRecording runs.
        backgroundFfmpeg = startFfmpeg(true);
        System.out.println("Started recording cam " + this.camNumber + " in background to: " + this.browserWindow.getLiveDirectory().getAbsolutePath() + "/" + camNumber);

    }

    /**
     * Start foreground recording to disk. Stops pending ffmpeg processes and
     * the review player, if running, and sets up the player.
     */
    public final void startPlayerRecording() {

        if (this.imageHolder.getImage() != null) {
            this.fitToScreen();
        }
        stopPendingProcesses();
        // A running review player is cancelled before the recording player replaces player.
        if (this.reviewing) {
            stopPlayer();
        }

        EventQueue.invokeLater(new ClearInfoTask(this));
        // directory becomes the recording folder plus the camera number, and setDirectory creates
        // it.
        setDirectory(new File(this.browserWindow.getRecordingDir().getAbsolutePath() + "/" + camNumber));
        FfmpegProcessTask ffmpegProcess = startFfmpeg(false);
        frameIndex = 1;
        // The player gets this panel in both of its first two arguments, plus the ffmpeg task,
        // which is null if startFfmpeg failed.
        player = new VideoPlayerTask(this, this, ffmpegProcess);
        playerTasks.add(player);
        Thread playerThread = new Thread(player, "Player " + camNumber);
        playerThread.start();
        System.out.println("Started recording cam " + this.camNumber + " to: " + this.browserWindow.getRecordingDir().getAbsolutePath() + "/" + camNumber);

        // A new recording starts with no markers.
        this.markers.clear();
        this.markerTypes.clear();
    }

    /**
     * Stop FFmpeg recordings that are in progress.
     */
    public final void stopPendingProcesses() {

        // poll removes the head, so the loop ends once every queued task has been handled. nested
        // is true, so a null entry does not call back into this method.
        while (pendingProcesses.size() > 0) {
            stopFfmpeg((FfmpegProcessTask) pendingProcesses.poll(), true);
        }
    }

    /**
     * Stop background recording and reset mode.
     */
    public final void stopBackgroundRecording() {

        // Only the background task is stopped. If it is null, the non-nested call falls back to
        // stopping every pending process.
        stopFfmpeg(backgroundFfmpeg, false);
        backgroundMode = false;
    }

    /**
     * Stop the recording player and its ffmpeg process.
     */
    public final void stopPlayerRecording() {
        FfmpegProcessTask ffmpegTask = null;

        if (backgroundMode) {
            return;   // the continuous recording only ends through stopBackgroundRecording
        }
        // restart is cleared before cancel, and cancel hands back the ffmpeg task, which is
        // stopped next. With no player, the null task makes stopFfmpeg stop every pending process.
        if (player != null) {
            player.restart = false;
            ffmpegTask = player.cancel();
        }
        stopFfmpeg(ffmpegTask, false);
        this.ffmpegRunning = false;
    }

    /**
     * Starts a native process running ffmpeg.
     *
     * @param perpetualMode Background recording flag.
     * @return The started task or null on failure.
     */
    private FfmpegProcessTask startFfmpeg(boolean perpetualMode) {

        FfmpegProcessTask ffmpegTask;
        try {
            // The task is queued before its thread starts, so stopPendingProcesses can reach it at
            // once. ffmpegRunning and backgroundMode are set only after the start succeeds; on an
            // exception the method returns null and leaves backgroundMode unchanged.
            ffmpegTask = new FfmpegProcessTask(this, this.sourceName, this.camNumber, perpetualMode);
            pendingProcesses.add(ffmpegTask);
            Thread ffmpegExecutor = new Thread(ffmpegTask, "FFmpegExecutor");
            ffmpegExecutor.start();
            ffmpegRunning = true;
            this.backgroundMode = perpetualMode;
        } catch (Exception e) {
            ffmpegRunning = false;
            e.printStackTrace();
            return null;
        }
        return ffmpegTask;
    }

    /**
     * Stops or kills a native process running ffmpeg.
     *
     * @param ffmpegTask Ffmpeg Process
     * @param nested Nested flag.
     */
    private void stopFfmpeg(FfmpegProcessTask ffmpegTask, boolean nested) {

        if (ffmpegTask != null) {
            try {
                // Each process gets "q" on its command writer, which is ffmpeg's key for a clean
                // quit. The return leaves the method, but the finally block still runs, so reader
                // threads stop and processes are flagged stopped whether or not the writes
                // succeeded.
                Iterator it = ffmpegTask.processes.iterator();
                while (it.hasNext()) {
                    FfmpegProcess p = (FfmpegProcess) it.next();
                    p.commandWriter.write("q");
                    p.commandWriter.flush();
                }
                return;
            } catch (Exception e) {
                // continue
            } finally {
                try {
                    Iterator it = ffmpegTask.threads.iterator();
                    while (it.hasNext()) {
                        FfmpegOutputReader outputReaderThread = (FfmpegOutputReader) it.next();
                        if (outputReaderThread != null) {
                            outputReaderThread.stop();
                        }
                    }

                    for (Iterator it1 = ffmpegTask.processes.iterator(); it1.hasNext();) {
                        FfmpegProcess p = (FfmpegProcess) it1.next();
                        if (p != null) {
                            p.stopped = true;
                        }
                    }
                } catch (Exception e) {
                    // continue
                }
            }
        } else if (!nested) {
            // In a direct call, a null task means there is no specific run, so every pending
            // process is stopped instead.
            stopPendingProcesses();
        }
    }

    /**
     * Stop the review player and show the recorded frame rate.
     */
    public final void stopReviewPlayer() {

        // Only when a player exists: after it stops, label 2 shows the "fps" value from the stats
        // file followed by " fps".
        if (reviewPlayer != null) {
            reviewPlayer.stop();
            InfoLabel infoLabel = infoPanel.getLabel(2);
            String jsonValue = FileUtils2.readJsonString(this.browserWindow.getStatsFile(), "fps");
            infoLabel.setText(jsonValue + " fps");
        }
    }

    /**
     * Advance playback speed on this camera by the given fps amount and start
     * playback using that rate.
     *
     * @param fpsAmount Frames per second to add.
     */
    public final void speedUp(int fpsAmount) {
        int fps;
        // While playing at a non-zero rate, the amount is added, unless the sum would be 0, in
        // which case the amount alone is used. So 10 plus 5 gives 15, and -5 plus 5 gives 5. A
        // stopped player starts at the amount.
        if (reviewPlayer != null && !reviewPlayer.isStopRequested()) {
            if (reviewPlayer.fps != 0 && fpsAmount + reviewPlayer.fps != 0) {
                fps = fpsAmount + reviewPlayer.fps;
            } else {
                fps = fpsAmount;
            }
        } else {
            fps = fpsAmount;
        }
        startPlayback(fps);

    }

    /**
     * Decreases playback speed on this camera by the given fps amount and start
     * playback using that rate.
     *
     * @param fpsAmount Frames per second to subtract.
     */
    public final void slowDown(int fpsAmount) {
        int fps;
        // Mirrors speedUp. 10 minus 5 gives 5; 5 minus 5 would be 0, so -5 is used. Negative rates
        // go through startPlayback the same way.
        if (reviewPlayer != null && !reviewPlayer.isStopRequested()) {
            if (reviewPlayer.fps != 0 && reviewPlayer.fps - fpsAmount != 0) {
                fps = reviewPlayer.fps - fpsAmount;
            } else {
                fps = -fpsAmount;
            }
        } else {
            fps = -fpsAmount;
        }
        startPlayback(fps);
    }

    /**
     * Enable or disable the codec combo and GPU checkbox.
     */
    public final void updateGpuControls() {
        // The GPU box follows the global GPU acceleration setting, and the codec combo also needs
        // GPU input enabled for this slot.
        if (Settings.getInstance().getBoolean("gpu_acceleration")) {
            this.gpuCheckBox.setEnabled(true);
            this.codecCombo.setEnabled(Settings.getInstance().getBoolean("gpu_input" + this.camNumber));
        } else {
            this.gpuCheckBox.setEnabled(false);
            this.codecCombo.setEnabled(false);
        }
    }

    /**
     * Fit the image to the viewport and reload the current frame.
     */
    protected final void fitToScreen() {
        // The holder takes the viewport size, and the display size derived from it gives the first
        // zoom.
        this.imageHolder.setSize(this.scrollPane.getViewport().getSize());
        this.imageHolder.setPreferredSize(this.scrollPane.getViewport().getSize());
        Dimension size = this.imageHolder.computeDisplaySize();
        zoom = ImageUtils.computeFitScale(imageHolder.getImageSize(), size);
        // ratio is the smaller of the height and width ratios, and zoom is raised to at least
        // that. An image of 1920x1080 in a 960x720 display gives 0.667 and 0.5, so ratio is 0.5. A
        // zero image size skips its term.
        double ratio = 0.0;
        if (imageHolder.getImageSize().getHeight() != 0) {
            ratio = size.getHeight() / imageHolder.getImageSize().getHeight();
        }
        if (imageHolder.getImageSize().getWidth() != 0 && size.getWidth()
                / imageHolder.getImageSize().getWidth() < ratio) {
            ratio = size.getWidth() / imageHolder.getImageSize().getWidth();
        }
        if (zoom < ratio) {
            zoom = ratio;
        }
        imageHolder.setScaleX(zoom);
        imageHolder.setScaleY(zoom);
        imageHolder.revalidate();
        // The frame is reloaded so the new scale takes effect.
        showCurrentFrame(true);
    }

    /**
     * Reset image offsets.
     */
    public final void resetOffsets() {
        // panOffsetX and panOffsetY are left unchanged.
        imageX = 0;
        imageY = 0;
        prevOffsetX = 0;
        prevOffsetY = 0;
    }

    /**
     * Handle a key press for playback control, frame skip and zoom shortcuts.
     *
     * @param cmd Key event
     */
    public final void handleKey(KeyEvent cmd) {

        // Without Alt or Ctrl: plus zooms in, minus zooms out, P plays, X forwards and Y rewinds,
        // each by firing the named action. Any other key does nothing.
        if (!cmd.isAltDown() && !cmd.isControlDown()) {
            if (cmd.getKeyCode() == KeyEvent.VK_ADD || cmd.getKeyCode() == KeyEvent.VK_PLUS) {
                // zoom in
                Action zoomInAction = (Action) this.actions.get("ZoomIn");
                zoomInAction.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "ZoomIn"));
            } else if (cmd.getKeyCode() == KeyEvent.VK_SUBTRACT || cmd.getKeyCode() == KeyEvent.VK_MINUS) {
                // zoom out
                Action zoomOutAction = (Action) this.actions.get("ZoomOut");
                zoomOutAction.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "ZoomOut"));
            } else if (cmd.getKeyCode() == KeyEvent.VK_P) {
                //play
                Action playAction = (Action) this.actions.get("Play");
                playAction.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "Play"));
            } else if (cmd.getKeyCode() == KeyEvent.VK_X) {
                Action forward = (Action) this.actions.get("Forward");
                forward.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "Forward"));
            } else if (cmd.getKeyCode() == KeyEvent.VK_Y) {
                Action rewind = (Action) this.actions.get("Rewind");
                rewind.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "Rewind"));
            }
            return;
        }

        // Skip by one second of recorded frames
        String fps = FileUtils2.readJsonString(this.browserWindow.getStatsFile(), "fps");
        // With Alt or Ctrl, up, right or page up skip forward by the recorded fps rounded, so
        // "24.7" steps 25 frames; down, left or page down skip back. The stats file is read for
        // every such key, even keys that don't skip.
        if (cmd.getKeyCode() == KeyEvent.VK_PAGE_UP || cmd.getKeyCode() == KeyEvent.VK_UP || cmd.getKeyCode() == KeyEvent.VK_RIGHT) {
            skipFrames(Math.round(Float.valueOf(fps)));
        } else if (cmd.getKeyCode() == KeyEvent.VK_PAGE_DOWN || cmd.getKeyCode() == KeyEvent.VK_DOWN || cmd.getKeyCode() == KeyEvent.VK_LEFT) {
            skipFrames(-1 * Math.round(Float.valueOf(fps)));
        } else if (cmd.getKeyCode() == KeyEvent.VK_P) {
            // With a modifier, P fires PlayForce and S fires StopForce instead.
            Action playForceAction = (Action) this.actions.get("PlayForce");
            playForceAction.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "PlayForce"));
        } else if (cmd.getKeyCode() == KeyEvent.VK_S) {
            Action stopForceAction = (Action) this.actions.get("StopForce");
            stopForceAction.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "StopForce"));
        } else {
            // Digits 1 to 9 pick a speed factor. Other keys leave 0 and start nothing.
            double speed = 0;
            switch (cmd.getKeyCode()) {
                case KeyEvent.VK_1:
                    speed = 0.3;
                    break;
                case KeyEvent.VK_2:
                    speed = 0.5;
                    break;
                case KeyEvent.VK_3:
                    speed = 1.0;
                    break;
                case KeyEvent.VK_4:
                    speed = 2.0;
                    break;
                case KeyEvent.VK_5:
                    speed = 3.5;
                    break;
                case KeyEvent.VK_6:
                    speed = 5.5;
                    break;
                case KeyEvent.VK_7:
                    speed = 8.0;
                    break;
                case KeyEvent.VK_8:
                    speed = 11;
                    break;
                case KeyEvent.VK_9:
                    speed = 14.5;
            }

            // Ctrl plays backward and Alt plays forward at the factor times the forward/rewind
            // fps, truncated. Factor 3.5 with 20 fps gives 70, so Ctrl+5 starts at -70. When both
            // keys are held, Ctrl wins.
            if (cmd.isControlDown() && speed != 0) {
                startPlayback(-1 * (int) (speed * Double.valueOf(AppSettings.getForwardRewindFps())));
            } else {
                if (cmd.isAltDown() && speed != 0) {
                    startPlayback((int) (speed * Double.valueOf(AppSettings.getForwardRewindFps())));
                }
            }
        }

    }

    /**
     * @return Review directory
     */
    public final File getDirectory() {
        return this.directory;
    }

    /**
     * Launch the review player.
     */
    public final void startPlayer() {
        if (this.imageHolder.getImage() != null) {
            this.fitToScreen();
        }
        // A running foreground recording is stopped before review starts. ConnectingStatusTask
        // then updates the labels on the event thread.
        if (ffmpegRunning) {
            stopPlayerRecording();
        }
        EventQueue.invokeLater(new ConnectingStatusTask(this));
        // reviewing is set before the thread starts. A review player gets no ffmpeg task and is
        // also added to playerTasks.
        this.reviewing = true;
        this.player = new VideoPlayerTask(this, this, null);
        playerTasks.add(player);
        Thread playerThread = new Thread(player, "Player");
        playerThread.start();

    }

    /**
     * Stop the review player.
     */
    public final void stopPlayer() {
        if (player != null) {
            // player is cancelled but kept. With in_memory_review on, in-memory mode ends and the
            // slider is rebuilt from frames.
            player.cancel();
        }
        this.reviewing = false;
        if (Settings.getInstance().getBoolean("in_memory_review")) {
            inMemoryReview = false;
            rebuildTimeline();
        }
    }

    /**
     * Set the review directory and ensure it exists on disk.
     *
     * @param dir Review Directory
     */
    public final void setDirectory(File dir) {
        this.directory = dir;
        // mkdir creates only the last path element and returns false if it exists, so an existing
        // directory is kept.
        dir.mkdir();
    }

    /**
     * Build labels for the frame slider, one label for about every tenth
     * of the frames, at most every 150 frames, plus a label for every marker.
     */
    final void rebuildTimeline() {
        Hashtable labels = new Hashtable();
        int labelFrequency;
        int tickFrequency;
        String pos;
        JLabel tick;
        // same form as the "File Modified Date" of the frame metadata
        SimpleDateFormat timeFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy");
        // timeLabels is cleared on every rebuild and refilled only for frames on disk.
        timeLabels.clear();
        if (inMemoryReview) {
            frameSlider.setMinimum(0);
            frameSlider.setMaximum(frameCache.size() - 1);
            // Label spacing is a tenth of the count, rounded down to a multiple of 10, at least 1
            // and at most 150. 430 frames give 43, then 40; 2500 give 250, capped at 150; 57 give
            // 5, then 0, then 1. Minor ticks are a tenth of that: 4, 15 or 0.
            labelFrequency = (int) (frameCache.size() / 100.0 * 10);

            labelFrequency = labelFrequency / 10 * 10;
            labelFrequency = labelFrequency <= 0 ? 1 : labelFrequency;
            if (labelFrequency > 150) {
                labelFrequency = 150;
            }
            tickFrequency = labelFrequency / 10;

            frameSlider.setMajorTickSpacing(labelFrequency);
            frameSlider.setMinorTickSpacing(tickFrequency);

            // In-memory labels show 1-based positions within the cache.
            for (int i = 0; i < frameCache.size(); i++) {
                if (i % labelFrequency == 0) {
                    int number = i + 1;
                    pos = String.valueOf(number);
                    tick = new JLabel(pos);
                    tick.setFont(this.labelFont);
                    tick.setSize(20, 20);
                    labels.put(i, tick);
                }
            }
        } else if (this.frames.size() > 0) {
            frameSlider.setMinimum(0);
            // Frames on disk use the same spacing. Each label shows the number parsed from the
            // file name without its last 4 characters, so "42.jpg" shows 42.
            frameSlider.setMaximum(frames.size() - 1);
            labelFrequency = (int) (frames.size() / 100.0 * 10);
            labelFrequency = labelFrequency / 10 * 10;
            labelFrequency = labelFrequency <= 0 ? 1 : labelFrequency;
            if (labelFrequency > 150) {
                labelFrequency = 150;
            }
            tickFrequency = labelFrequency / 10;
            frameSlider.setMajorTickSpacing(labelFrequency);
            frameSlider.setMinorTickSpacing(tickFrequency);
            for (int i = 0; i < frames.size(); i++) {
                // Each frame's modified time is formatted, and the regex inserts a colon into the
                // zone offset before the year, so +0100 becomes +01:00.
                timeLabels.put(i, timeFormat.format(new Date(new File(directory, (String) frames.get(i)).lastModified()))
                        .replaceAll("([0-9]{2} [^ ]+)$", ":$1"));
                if (i % labelFrequency == 0) {
                    String filename = (String) this.frames.get(i);
                    int value = (Integer.valueOf(filename.substring(0, filename.length() - 4)));
                    pos = String.valueOf(value);
                    tick = new JLabel(pos);
                    tick.setFont(this.labelFont);
                    tick.setSize(20, 20);
                    labels.put(i, tick);
                }
            }
        } else {
            // Without frames, the slider is 0..0 with a single "0" label.
            frameSlider.setMinimum(0);
            frameSlider.setMaximum(0);
            frameSlider.setMajorTickSpacing(1);
            pos = "0";
            tick = new JLabel(pos);
            tick.setFont(this.labelFont);
            tick.setSize(20, 20);
            labels.put(0, tick);
        }

        // Add a marker to the slider at frames where one is present.
        for (Iterator it = markers.iterator(); it.hasNext();) {
            int pos2 = (int) it.next();
            JLabel image = new JLabel(new ImageIcon(getClass().getResource("/org/belrerio/vr/resources/marker.png")));
            image.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            image.addMouseListener(new PlayerClickAdapter(this));

            labels.put(pos2, image);
        }

        try {
            // A failure setting the label table is ignored, and revalidate and repaint still run.
            frameSlider.setLabelTable(labels);
        } catch (Exception e) {
            // continue
        }

        frameSlider.revalidate();
        frameSlider.repaint();

    }

    /**
     * Rebuild the camera list and restore the current selection.
     *
     * @param deviceNames Array of device names.
     * @param webcamList List of IP camera names.
     */
    public final void updateCameras(String[] deviceNames, ArrayList webcamList) {
        // While this flag is true, any run of applyCameraSelection caused by removeAllItems or
        // addItem queues ResetSourceTask instead of RefreshChannelsTask.
        updatingCameras = true;

        String currentDevice = sourceName;
        String currentSerial = sourceNumber;
        // The resolution index is taken before the rebuild and handed to SelectSourceTask
        // afterwards.
        int originalIndex = resolutionCombo.getSelectedIndex();
        int selectedIndex = 0;
        cameraCombo.removeAllItems();
        this.deviceList = browserWindow.getDeviceList();
        // The old IP list is cleared, then replaced by the argument.
        this.webcamList.clear();
        this.deviceNames = deviceNames;
        this.webcamList = webcamList;
        cameraCombo.addItem(new ToolTipItem(""));
        try {
            for (Iterator it = deviceList.iterator(); it.hasNext();) {
                ArrayList deviceInfo = (ArrayList) it.next();
                String deviceName = (String) deviceInfo.get(0);
                int deviceIndex = Integer.valueOf((String) deviceInfo.get(1));
                // Labels and matching follow the same rules as in the constructor.
                cameraCombo.addItem(new ToolTipItem(deviceIndex == 0 ? deviceName : deviceName + " " + deviceIndex));
                if (deviceName.equals(currentDevice) && String.valueOf(deviceIndex).equals(currentSerial)) {
                    selectedIndex = cameraCombo.getItemCount() - 1;
                }
            }
            for (Iterator it = this.webcamList.iterator(); it.hasNext();) {
                String webcamName = (String) it.next();
                cameraCombo.addItem(new ToolTipItem("IP cam: " + webcamName));
                if (webcamName.equals(currentDevice)) {
                    selectedIndex = cameraCombo.getItemCount() - 1;
                    ipCamSelected = true;
                }
            }
            // The flag drops before the selection is restored. A source no longer listed falls
            // back to item 0, and applyCameraSelection is then called directly so the blank choice
            // is stored.
            updatingCameras = false;
            cameraCombo.setSelectedIndex(selectedIndex);
            if (selectedIndex == 0) {
                applyCameraSelection();
            }
            cameraIndex = cameraCombo.getSelectedIndex();

            EventQueue.invokeLater(new SelectSourceTask(this, originalIndex));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clear cached frames.
     */
    public final void flushImages() {
        // Each cached image is flushed to release its resources before the map is cleared.
        // ConcurrentHashMap iteration tolerates loader threads adding entries meanwhile.
        ConcurrentHashMap ccache = frameCache;
        if (ccache == null) {
            return;
        }
        Iterator it = ccache.values().iterator();
        while (it.hasNext()) {
            BufferedImage image = (BufferedImage) it.next();
            if (image != null) {
                image.flush();
            }
        }
        ccache.clear();
    }

    /**
     * Start a thread that evicts cached frames outside the range around the
     * current frame.
     *
     * @param windowSize Number of frames to keep around the current frame.
     */
    public final void startEviction(int windowSize) {

        // Runs when buffering is on or the cache holds frames, but not in in-memory review, where
        // the slider spans the cache itself.
        if (Settings.getInstance().getBoolean("image_buffer") || (frameCache != null && !frameCache.isEmpty())) {
            if (!Settings.getInstance().getBoolean("in_memory_review")) {
                evicting = true;
                evictThread = new Thread(new EvictFramesTask(this, windowSize));
                evictThread.start();
            }
        }
    }

    /**
     * Reload the metadata of all frame files.
     *
     * @return The metadata map.
     */
    public final HashMap loadMetaData() {
        // Clearing is locked, as the puts in showCurrentFrame are. FileUtils2.startMetadataReaders
        // then fills this same map, and the same object is returned.
        synchronized (metadataMap) {
            metadataMap.clear();
        }
        FileUtils2.startMetadataReaders(frames, directory, metadataMap);
        return metadataMap;
    }

    // ── Accessors ────────────────────────────────────────────────────────────────
    public final JSlider getSlider() {
        return frameSlider;
    }

    public final int getCameraIndex() {
        return this.cameraIndex;
    }

    public final boolean isFfmpegRunning() {
        return this.ffmpegRunning;
    }

    public final boolean isBackgroundMode() {
        return this.backgroundMode;
    }

    /**
     * Disable the toolbar controls; the marker button or the camera settings
     * button stays enabled depending on the application mode.
     */
    public final void disableControls() {
        Component[] controls = toolBar.getComponents();
        int length = controls.length;

        // In marker mode, the marker button is shown and enabled and the settings button hidden;
        // otherwise the settings button is shown and enabled. Every other toolbar component is
        // disabled, including the marker button outside marker mode.
        for (int i = 0; i < length; i++) {
            Component c = controls[i];
            if (MainApp.getInstance().isMarkerMode() && c instanceof JButton && ((JButton) c).equals(this.markerButton)) {
                c.setVisible(true);
                c.setEnabled(true);
            } else if (c instanceof JButton && ((JButton) c).equals(this.camSettingsButton)) {
                if (!MainApp.getInstance().isMarkerMode()) {
                    c.setVisible(true);
                    c.setEnabled(true);
                } else {
                    c.setVisible(false);
                    c.setEnabled(false);
                }
            } else {
                c.setEnabled(false);
            }
        }

    }

    /**
     * Enable the toolbar controls; codec and GPU controls only when GPU
     * acceleration allows it, the marker button is hidden.
     */
    public final void updateControlsEnabled() {
        Component[] controls = toolBar.getComponents();
        int componentCount = controls.length;

        for (int i = 0; i < componentCount; i++) {
            Component vrControl = controls[i];
            // The codec combo is enabled only with GPU acceleration and GPU input for this slot,
            // and the GPU box only with acceleration; skipped controls keep their state. The
            // marker button is hidden and disabled, the settings button is shown, and everything
            // else is enabled.
            if (vrControl instanceof JComboBox && ((JComboBox) vrControl).equals(codecCombo)) {
                if (!(Settings.getInstance().getBoolean("gpu_acceleration") && Settings.getInstance().getBoolean("gpu_input" + this.camNumber))) {
                    continue;
                }
            } else if (vrControl instanceof JCheckBox && ((JCheckBox) vrControl).equals(gpuCheckBox)) {
                if (!Settings.getInstance().getBoolean("gpu_acceleration")) {
                    continue;
                }
            } else if (vrControl instanceof JButton && ((JButton) vrControl).equals(markerButton)) {
                vrControl.setVisible(false);
                vrControl.setEnabled(false);
                continue;
            } else if (vrControl instanceof JButton && ((JButton) vrControl).equals(this.camSettingsButton)) {
                vrControl.setVisible(true);
            }
            vrControl.setEnabled(true);
        }
        toolBar.setEnabled(true);
        // The resolution combo is disabled again for the blank camera and for IP cameras, which
        // have no resolution list.
        if (this.cameraIndex == 0 || ipCamSelected) {
            resolutionCombo.setEnabled(false);
        }
    }

    public final int getResolutionIndex() {
        return resolutionIndex;
    }

    public final void resetResolutionIndex(int resolutionIndex) {
        this.resolutionIndex = 0;
    }

    public final InfoPanel getInfoPanel() {
        return this.infoPanel;
    }

    public final JComboBox getResolutionCombo() {
        return resolutionCombo;
    }

    public final boolean isIpCamSelected() {
        return ipCamSelected;
    }

    public final JComboBox getCameraCombo() {
        return this.cameraCombo;
    }

    public final LinkedList getPlayerList() {
        return this.playerTasks;
    }

    public final FrameImageHolder getImageHolder() {
        return this.imageHolder;
    }

    public final JCheckBox getSyncCheckBox() {
        return this.syncCheckBox;
    }

    public final ArrayList getMarkers() {
        return markers;
    }

    public final File getCamDirectory() {
        return this.camDirectory;
    }

    public final void setInMemoryMode(boolean mode) {
        this.inMemoryReview = mode;
    }

    public final JButton getPlayButton() {
        return this.playButton;
    }

    public final HashMap getMarkerTypes() {
        return this.markerTypes;
    }

    /**
     * @return True when the frames of a recording are loaded.
     */
    public final boolean hasMedia() {
        // Needs both a directory and at least one listed frame.
        return getDirectory() != null && !frames.isEmpty();
    }

    public final JButton getOptionsButton() {
        return this.camSettingsButton;
    }

    public final boolean isBusy() {
        return this.busy;
    }

    /**
     * Stop playback, the player, the recording and the pending ffmpeg
     * processes, and free the cached frames.
     */
    public final void close() {
        // Playback stops first, then the review player, the foreground recording, every pending
        // ffmpeg process (background runs included, since startFfmpeg queues every task) and
        // finally the frame cache.
        stopPlayback();
        stopPlayer();
        stopPlayerRecording();
        stopPendingProcesses();
        flushImages();
    }

    /**
     * Fit the view and show the connecting notice until the preview shows
     * its first frame.
     */
    public final void showPreview() {
        if (imageHolder.getImage() != null) {
            // The zoom is the smaller of the width and height ratios, so the whole frame fits;
            // 1920x1080 into 960x720 gives 0.5.
            Dimension size = imageHolder.computeDisplaySize();
            zoom = Math.min(size.getWidth() / imageHolder.getImageSize().getWidth(),
                    size.getHeight() / imageHolder.getImageSize().getHeight());
            imageHolder.setScale(zoom, zoom);
        }
        // While the review player's first frame is pending, label 5 shows the connecting notice.
        if (reviewing && player.firstFrame) {
            infoPanel.getLabel(5).setText("Connecting ...");
        }
    }

    /**
     * Mark the frame currently shown while recording.
     *
     * @return The marked frame; the stats file appends it to the earlier
     * ones (e.g. "12,40").
     */
    public final String markCurrentFrame() {
        // Marking the same frame twice adds it twice; the index is autoboxed into the list.
        markers.add(frameIndex);
        return String.valueOf(frameIndex);
    }

    /**
     * Free the cached frames and go back to the first frame.
     */
    public final void resetPlayback() {
        // Frees the cache, clears the image origin and previous offsets, and rewinds without
        // touching the slider.
        flushImages();
        resetOffsets();
        frameIndex = 0;
    }

    /**
     * Reload the resolutions of the selected camera, select the saved one
     * and enable the resolution combo.
     */
    final void refreshChannels() {
        // sourceNumber must parse as an int. After a camera change resolution is empty, so the
        // blank item is selected and a choice is required.
        loadResolutions(sourceName, Integer.parseInt(sourceNumber));
        resolutionCombo.setSelectedItem(resolution);
        resolutionCombo.setEnabled(true);
    }

    /**
     * Resolution combo handler: stores the chosen resolution for this camera.
     *
     * @param panel Camera panel.
     */
    static void applyResolutionSelection(CameraReviewPanel panel) {
        // A non-empty choice becomes resolution and resolutionIndex. Choosing blank on a real,
        // non-IP camera shows a dialog and reverts to the last index, unless loadResolutions is
        // refilling the combo.
        String selectedItem = (String) panel.resolutionCombo.getSelectedItem();
        if (selectedItem != null && selectedItem.length() > 0) {
            panel.resolution = selectedItem;
            panel.resolutionIndex = panel.resolutionCombo.getSelectedIndex();
        } else if (selectedItem != null && selectedItem.equals("") && !panel.ipCamSelected) {
            if (panel.cameraIndex != 0 && !panel.updatingResolutions) {
                new ErrorDialog("You must select a resolution!");
                panel.resolutionCombo.setSelectedIndex(panel.resolutionIndex);
            } else {
                panel.resolutionIndex = 0;
            }
        }
        // Saves resolution for slot N when a camera is chosen, and an empty value when none is; a
        // reverted choice saves the unchanged resolution. Properties are saved for any slot
        // number.
        switch (panel.camNumber) {
            case 1:
                if (panel.cameraIndex != 0) {
                    AppSettings.setCam1Resolution(panel.resolution);
                    break;
                }
                AppSettings.setCam1Resolution("");
                break;
            case 2:
                if (panel.cameraIndex != 0) {
                    AppSettings.setCam2Resolution(panel.resolution);
                    break;
                }
                AppSettings.setCam2Resolution("");
                break;
            case 3:
                if (panel.cameraIndex != 0) {
                    AppSettings.setCam3Resolution(panel.resolution);
                    break;
                }
                AppSettings.setCam3Resolution("");
                break;
            case 4:
                if (panel.cameraIndex != 0) {
                    AppSettings.setCam4Resolution(panel.resolution);
                    break;
                }
                AppSettings.setCam4Resolution("");
                break;
        }
        MainApp.getInstance().saveProperties();
    }

    /**
     * Codec combo handler: stores and saves the chosen codec for this camera.
     *
     * @param panel Camera panel.
     */
    static void applyCodecSelection(CameraReviewPanel panel) {
        // codec and codecIndex change only for non-empty items, but the setting always receives
        // the selected item, blank included, under video_codecN.
        String selectedItem = (String) panel.codecCombo.getSelectedItem();
        if (selectedItem != null && selectedItem.length() > 0) {
            panel.codec = selectedItem;
            panel.codecIndex = panel.codecCombo.getSelectedIndex();
        }
        // Settings is looked up once and then reused.
        if (panel.settings == null) {
            panel.settings = Settings.getInstance();
        }
        panel.settings.setString("video_codec" + panel.camNumber, (String) panel.codecCombo.getSelectedItem());
        panel.settings.save();
    }

    /**
     * Remove and flush cached frames outside the range around the given frame.
     *
     * @param panel Camera panel.
     * @param frame Current frame number.
     * @param range Number of frames to keep around the current frame.
     */
    static void evictFrames(CameraReviewPanel panel, int frame, int range) {
        // Keeps keys from frame - range/2 (at least 1) up to frame + 2 + range/2 and flushes the
        // rest. Frame 500 with range 100 keeps 450 to 552, and frame 10 keeps 1 to 62.
        int first = Math.max(1, frame - range / 2);
        int last = frame + 2 + range / 2;
        for (Iterator it = panel.frameCache.keySet().iterator(); it.hasNext();) {
            Integer key = (Integer) it.next();
            if (key.intValue() >= first && key.intValue() <= last) {
                continue;
            }
            // ConcurrentHashMap allows removal while its key set is iterated. remove returns null
            // when another thread removed the entry first, hence the check.
            BufferedImage image = panel.frameCache.remove(key);
            if (image != null) {
                image.flush();
            }
        }
    }

}
