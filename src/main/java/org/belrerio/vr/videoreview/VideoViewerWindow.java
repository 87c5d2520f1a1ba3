/*
 * A full-screen viewer that steps through a folder of numbered frame images, plays them back and
 * forth at a variable rate, and zooms, pans and crops them. A list of file names relative to the
 * folder drives navigation, and currentIndex is the position in that list. setCurrentIndex moves
 * the slider to that position, and showImage draws the frame from an in-memory cache keyed by
 * index + 1, or from disk when the cache lacks it. Preloader, playback and cache-cleaner threads
 * share the cache and the flags kept here. Call setFolder, setMarkers and setImagePaths before the
 * first showImage.
 */
package org.belrerio.vr.videoreview;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageReader;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSlider;

import org.belrerio.vr.app.startup.MainApp;
import org.belrerio.vr.model.settings.AppSettings;
import org.belrerio.vr.request.ShortcutToolBar;
import org.belrerio.vr.ui.image.ImageUtils;
import org.belrerio.vr.ui.common.ActionBinder;
import org.belrerio.vr.ui.form.InfoLabel;
import org.belrerio.vr.ui.form.InfoPanel;
import org.belrerio.vr.ui.splash.ScreenSize;
import org.belrerio.vr.util.FileUtils2;
import org.belrerio.vr.util.ScreenHelper;
import org.belrerio.vr.videoreview.probe.VideoUtils;
import org.belrerio.vr.videoreview.settings.Settings;

public final class VideoViewerWindow extends JFrame
{
	// MAIN
	private static ResourceBundle bundle = ResourceBundle.getBundle("org.belrerio.vr.resources.ViewerWindow");
	/**
	 * Command name to Action, filled in the constructor; the key and mouse handlers look actions
	 * up here by the same names.
	 */
	private Map actions;

	JScrollBar verticalScrollBar;
	JScrollBar horizontalScrollBar;
	/**
	 * Position of the last mouse press, kept in package-visible fields for other handlers in the
	 * package.
	 */
	int pressX, pressY;
	
	List imagePaths;
	int currentIndex;
	
	/**
	 * Current scale factor; changed in steps of 0.1 by zoomBy and replaced outright by fitToScreen
	 * and setZoom.
	 */
	double zoom = 1.0;
	/**
	 * Set only by fitToScreen, to the scale chosen there.
	 */
	double appliedZoom;
	private ShortcutToolBar toolBar;
	InfoPanel statusBar;
	
	private JScrollPane scrollPane = new JScrollPane();
	FrameImageHolder imagePanel = new FrameImageHolder();
	
	private PlaybackLoop playback;
	JSlider slider;
	private Font labelFont = new Font("Dialog", Font.PLAIN, 8);
	private File folder;
	
	ImageIcon pauseIcon = new ImageIcon(getClass().getResource("/org/belrerio/vr/resources/pause.png"));
	ImageIcon playIcon = new ImageIcon(getClass().getResource("/org/belrerio/vr/resources/icon-play.png"));
	
	JButton playButton;
	/**
	 * 0 shows the whole frame; 1 to 4 pick the top-left, top-right, bottom-left or bottom-right
	 * quarter of a cached frame in showImage.
	 */
	private int cropMode = 0;
	int cameraNumber = 0;
	/**
	 * Maps one-based frame numbers (currentIndex + 1) to decoded BufferedImages; written and
	 * trimmed from other threads, hence the concurrent map.
	 */
	ConcurrentHashMap imageCache = new ConcurrentHashMap();
	/**
	 * Read by showImage and startBuffering to avoid starting a second preloader in a direction;
	 * this class never sets them.
	 */
	boolean preloadingPrevious;
	boolean preloadingNext;
	private Thread cleanerThread;
	boolean memoryLow = false;
	boolean closed = false;
	ExternalMonitorWindow externalMonitor;
	private ArrayList markers = new ArrayList();
	/**
	 * Anchor offset used by zoomBy so the point under it stays in place when the scale changes.
	 */
	int panOffsetX = 0;
	int panOffsetY = 0;
	private int lastPanX = 0;
	private int lastPanY = 0;
	/**
	 * Current origin of the image panel inside the viewport, refreshed after each zoom and cleared
	 * by resetPan.
	 */
	int panX = 0;
	int panY = 0;
	
	/**
	 * Builds the window at screen size with a toolbar on top, the image view in the middle, and a
	 * slider over a status bar at the bottom, then maximizes it.
	 */
	public VideoViewerWindow() 
	{
		setIconImage(AppInfo.loadLogo(16));
		Dimension dim = ScreenSize.getScreenSize();
		setBounds(0, 0, dim.width, dim.height);
		
		if(Settings.getInstance().getBoolean("undecorated_view"))
		{
			setUndecorated(true);	
		}
		
		imagePanel.setListener(new ImageLoadProgressListener(this));
		scrollPane.setFocusable(true);
		scrollPane.requestFocusInWindow();
		
		scrollPane.addMouseMotionListener(new ViewMouseMotionAdapter(this));
		scrollPane.addMouseListener(new ViewClickAdapter(this));
		// The wheel zooms only while Ctrl is held: turning it away from the user (negative
		// rotation) zooms in, toward the user zooms out. Plain wheel turns do nothing here.
		scrollPane.addMouseWheelListener((e) -> 
		{    
			if(e.isControlDown())
			{
				if(e.getWheelRotation() < 0) 
				{
	                zoomBy(true);
	            } else 
	            {
	                zoomBy(false);
	            }
			}
		});

		// Scroll bars are never shown; the panel is moved through its bounds instead, while the
		// unit increments below still apply to the hidden bars.
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
		scrollPane.getViewport().setBackground(Color.black);

		scrollPane.setViewportView(imagePanel);
		
		verticalScrollBar = scrollPane.getVerticalScrollBar();
		horizontalScrollBar = scrollPane.getHorizontalScrollBar();
		verticalScrollBar.setUnitIncrement( 20 );
		horizontalScrollBar.setUnitIncrement( 20 );
		
		JPanel bottomPanel = new JPanel(); 
		// Two equal rows: the slider over the status bar.
		bottomPanel.setLayout(new GridLayout(2, 1));
		
		// STATUS BAR
		
		statusBar = new InfoPanel();
		
		// Label order matters: index 0 shows the position, 1 the resolution, 2 the rate and 3
		// messages, and getLabel(0) and getLabel(2) rely on it.
		InfoLabel posInfo = new InfoLabel(" ", 75, JLabel.CENTER);
		statusBar.addLabel(posInfo);
		
		InfoLabel resolutionInfo = new InfoLabel(" ", 100, JLabel.CENTER);
		statusBar.addLabel(resolutionInfo);
		
		InfoLabel fpsInfo = new InfoLabel(" ", 60, JLabel.CENTER);
		statusBar.addLabel(fpsInfo);
		
		InfoLabel msgInfo = new InfoLabel(" ", 100, JLabel.LEFT);
		statusBar.addLabel(msgInfo);
		
		// BUILD UI
		
		actions = new HashMap();
		// Each action carries its command name; keyPressed and mouseClicked fire the same actions
		// with matching ActionEvents, so toolbar, keys and mouse share one code path.
		actions.put("Close", new CommandAction(this, "Close"));
		actions.put("Previous", new CommandAction(this, "Previous"));
		actions.put("Next", new CommandAction(this, "Next"));
		actions.put("ZoomIn", new CommandAction(this, "ZoomIn"));
		actions.put("ZoomOut", new CommandAction(this, "ZoomOut"));
		actions.put("FitToScreen", new CommandAction(this, "FitToScreen"));
		actions.put("Play", new CommandAction(this, "Play"));
		actions.put("PlayForce", new CommandAction(this, "PlayForce"));
		actions.put("StopForce", new CommandAction(this, "StopForce"));
		actions.put("Camera1", new CommandAction(this, "Camera1"));
		actions.put("Camera2", new CommandAction(this, "Camera2"));
		actions.put("Camera3", new CommandAction(this, "Camera3"));
		actions.put("Camera4", new CommandAction(this, "Camera4"));
		actions.put("AllCameras", new CommandAction(this, "AllCameras"));
		actions.put("Forward", new CommandAction(this, "Forward"));
		actions.put("Rewind", new CommandAction(this, "Rewind"));
		// Applies texts and icons from the resource bundle to the actions before the buttons are
		// built from them.
		ActionBinder.bindActions(bundle, actions);
		
		toolBar = new ShortcutToolBar();
		toolBar.setFloatable(false);
		toolBar.setRollover(true);
		toolBar.add(createButton((Action)actions.get("Previous")));
		toolBar.add(createButton((Action)actions.get("Next")));
		toolBar.addSeparator();
		toolBar.add(createButton((Action)actions.get("ZoomIn")));
		toolBar.add(createButton((Action)actions.get("ZoomOut")));
		toolBar.add(createButton((Action)actions.get("FitToScreen")));
		toolBar.addSeparator();
		toolBar.add(createButton((Action)actions.get("Rewind")));
		// Kept in a field so the play and pause icons can be swapped on it later.
		playButton = createButton((Action)actions.get("Play"));
		toolBar.add(playButton);
		toolBar.add(createButton((Action)actions.get("Forward")));
		toolBar.addSeparator();
		toolBar.add(createButton((Action)actions.get("Camera1")));
		toolBar.add(createButton((Action)actions.get("Camera2")));
		toolBar.add(createButton((Action)actions.get("Camera3")));
		toolBar.add(createButton((Action)actions.get("Camera4")));
		toolBar.addSeparator();
		toolBar.add(createButton((Action)actions.get("AllCameras")));
		
		slider = new JSlider();
		slider.setOrientation(JSlider.HORIZONTAL);
		slider.setMajorTickSpacing(1);
		slider.setPaintTicks(true);
		slider.setPaintLabels(true);
		// Drag, click and value-change events on the slider go to package helpers that receive
		// this window.
		slider.addMouseMotionListener(new SliderDragListener(this));
		slider.addMouseListener(new SliderMouseHandler(this));
		slider.addChangeListener(new SliderChangeListener(this));
		
		bottomPanel.add(slider);
		bottomPanel.add(statusBar);
		
		getContentPane().setBackground(Color.black);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(toolBar, BorderLayout.NORTH);
		getContentPane().add(scrollPane, BorderLayout.CENTER);
		getContentPane().add(bottomPanel, BorderLayout.SOUTH);
		
		// Starts empty so the navigation methods can run before setImagePaths is called.
		imagePaths = new ArrayList();
		currentIndex = 0;
		
		setExtendedState(MAXIMIZED_BOTH);
	}
	
	@Override
	protected final void processWindowEvent(WindowEvent e)
	{
		// The superclass runs first so the default close handling still happens. Then playback is
		// stopped, cached images are freed, settings are saved, the current index is handed back
		// to the review panel, and the viewer is closed.
		super.processWindowEvent(e);
		if(e.getID() == WindowEvent.WINDOW_CLOSING)
		{
			cleanup();
			clearCache();
			
			Settings.getInstance().save();
			
			// Lets the browser window resume at the frame the user stopped on.
			MainApp.getInstance().getBrowserWindow().getReviewPanel().setFrameIndex(currentIndex);
			
			MainApp.getInstance().closeViewer();
		}
	}
	
	/*******************************************************************************************************
	 * Create a button that contains only an icon with the specified action.
	 * By default the button's text will be hidden.
	 * 
	 *******************************************************************************************************/
	
	private static JButton createButton(Action action) 
	{
		// Clearing the text leaves only the action's icon. Without the focus change, a click would
		// move keyboard focus to the toolbar.
		JButton b = new JButton(action);
		b.setText("");
		b.setFocusable(false);
		return b;
	}
	
	// METHODS 
	
	public final void setImagePaths(List images)
	{
		// Resets to the first frame and rebuilds the slider range, ticks and label table from the
		// new list.
		imagePaths = images;
		currentIndex = 0;
		Hashtable table = new Hashtable();
		
		if(imagePaths.size() > 0)
		{
			slider.setMinimum(0);
			slider.setMaximum(imagePaths.size()-1);
			
			// Major spacing is about a tenth of the frame count, rounded down to a multiple of 10
			// and kept within 1..300. For 500 frames: 50, so the minor spacing is 2. For 35
			// frames: 3.5 becomes 3, then 0, then 1, and the minor spacing is 0.
			int spacing = (int)(imagePaths.size() / 100d * 10);
			spacing = spacing / 10 * 10;
			if(spacing <= 0) spacing = 1;
			if(spacing > 300) spacing = 300;
			int spacing2 = spacing / 20;
			
			slider.setMajorTickSpacing(spacing);
			slider.setMinorTickSpacing(spacing2);
			
			//Get first filename without path and extension and parse it as a number
			String firstFileName = (String)imagePaths.get(0);
			if(firstFileName != null && firstFileName.contains("."))
			{
				firstFileName = firstFileName.substring(firstFileName.indexOf("/") + 1, firstFileName.lastIndexOf("."));
				long ts = Long.valueOf(firstFileName);
			}
			
			// One label every spacing frames, showing the file name without its last four
			// characters parsed as an integer. A name such as 1234.jpg gives 1234; a name whose
			// base is not an integer makes Integer.valueOf throw.
			for(int i=0; i<imagePaths.size(); i++)
			{
				if(i % spacing == 0)
				{
					JLabel l = new JLabel(String.valueOf(Integer.valueOf(((String)imagePaths.get(i)).substring(0, ((String)imagePaths.get(i)).length() - 4))));
					l.setFont(labelFont);
					table.put(i, l);
				}
			}
			
			slider.setLabelTable(table);
		}else
		{
			slider.setMinimum(0);
			slider.setMaximum(0);
			slider.setMajorTickSpacing(1);
		}
		
		// Markers are added to the same table, so a marker on a labelled index replaces its
		// number. Only markers set before this call appear, because setMarkers does not rebuild
		// the table.
		Iterator it = markers.iterator();
		while(it.hasNext())
		{
			int index = (Integer)it.next();
			
			JLabel label = new JLabel(new ImageIcon(getClass().getResource("/org/belrerio/vr/resources/marker.png")));
			label.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			label.addMouseListener(new ViewMouseAdapter(this));
			table.put(index, label);
		}
		
		try
		{
			// Any exception from applying the table is ignored, leaving the slider as it was.
			slider.setLabelTable(table);
		}catch(Exception e)
		{
		}
		
		slider.revalidate();
		slider.repaint();
	}
	
	/**
	 * Sets the current index and moves the slider to it.
	 */
	
	public final void setCurrentIndex(int index)
	{
		// Moving the slider notifies the change listener added in the constructor.
		currentIndex = index;
		slider.setValue(index);
	}
	
	public final void fitToScreen() 
	{
		// The panel is first sized to the viewport so computeDisplaySize measures the area
		// actually available.
		imagePanel.setSize(scrollPane.getViewport().getSize());
		imagePanel.setPreferredSize(scrollPane.getViewport().getSize());
		
		Dimension dim = imagePanel.computeDisplaySize();
		
		zoom = ImageUtils.computeFitScale(imagePanel.getImageSize(), dim);
		
		// The smaller of the height ratio and the width ratio is a lower bound on zoom. For a
		// 1920x1080 image in a 960x540 area both ratios are 0.5, so the fit scale is never taken
		// below 0.5.
		double scaleX = dim.getHeight() / imagePanel.getImageSize().getHeight();
		double scaleY = dim.getWidth() / imagePanel.getImageSize().getWidth();
		
		double min = Math.min(scaleX, scaleY);
		if(zoom < min)
		{
			zoom = min;
		}
		
		appliedZoom = zoom;
	    
		imagePanel.setScaleX(zoom);
		imagePanel.setScaleY(zoom);
		
		imagePanel.revalidate();
		
		// Redraws with fit set, so the disk path loads at the zoom just computed and the cached
		// path keeps it.
		showImage(true);
	}

	public final File getFolder()
	{
		return folder;
	}

	public final void setFolder(File f)
	{
		folder = f;
	}
	
	public final void showImage(boolean fit)
	{
		try
		{
			
			// Start buffering if not started already
			if((Settings.getInstance().getBoolean("image_buffer") && !Settings.getInstance().getBoolean("in_memory_review")) && memoryLow == false && !(preloadingNext && preloadingPrevious))
			{
				startBuffering(4 * VideoUtils.getFps());
			}
			
			// Display a fresh image from disk when no cached one is available
			if(!(Settings.getInstance().getBoolean("image_buffer") || Settings.getInstance().getBoolean("in_memory_review")) || imageCache.get(currentIndex + 1) == null)
			{
				File f = new File(folder.getAbsolutePath() + "/" + (String)imagePaths.get(currentIndex));
				
				// Shows the one-based position, e.g. index 0 of 250 gives 1/250.
				statusBar.getLabel(0).setText(((currentIndex + 1) + "/" + imagePaths.size()));
				imagePanel.setRepaintThreshold(Settings.getInstance().getInt("progress_repaint"));
				
				BufferedImage im;
				if(fit)
				{
					// With fit set, the loader receives the current zoom; without it, the panel
					// picks its own scale.
					im = imagePanel.loadImage(f, cropMode, zoom);
				}else
				{
					im = imagePanel.loadImage(f, cropMode);
				}
				
				if(Settings.getInstance().getBoolean("external_monitor"))
				{
					// externalMonitor must have been set through setExternalMonitor whenever
					// external_monitor is on.
					externalMonitor.showImage(im);
				}
				
				// Focus is requested later on the event thread so the view keeps receiving keys
				// after the image changes.
				EventQueue.invokeLater(new FocusRequester(this));
				return;
			}
			
			BufferedImage im = (BufferedImage)imageCache.get(currentIndex + 1);
			
			// Quarters are cut from the cached full frame, e.g. mode 2 on 1920x1080 takes the
			// 960x540 region starting at (960, 0); other values leave the frame whole.
			if(this.cropMode != 0)
			{
				switch(this.cropMode)
				{
					case 1:
						im = im.getSubimage(0, 0, im.getWidth() / 2, im.getHeight() / 2);
						break;
					case 2:
						im = im.getSubimage(im.getWidth() / 2, 0, im.getWidth() / 2, im.getHeight() / 2);
						break;
					case 3:
						im = im.getSubimage(0, im.getHeight() / 2, im.getWidth() / 2, im.getHeight() / 2);
						break;
					case 4:
						im = im.getSubimage(im.getWidth() / 2, im.getHeight() / 2, im.getWidth() / 2, im.getHeight() / 2);
						break;
				}
			}

			imagePanel.setImage(im);
						
			if(Settings.getInstance().getBoolean("external_monitor"))
			{
				externalMonitor.showImage(im);
			}
			
			Dimension imageSize = imagePanel.getImageSize();
			Dimension viewSize = imagePanel.computeDisplaySize();
			
			double currentZoom;
			// With fit set, the stored zoom is kept; otherwise the frame is scaled to fit the
			// display area. Unlike the disk path, this path does not change zoom.
			if(fit)
			{
				currentZoom = zoom;
				
			}else
			{
				currentZoom = ImageUtils.computeFitScale(imageSize, viewSize);
			}
			
			imagePanel.setScaleX(currentZoom);
			imagePanel.setScaleY(currentZoom);
			
			repaint();
			// The cached path updates the position label later on the event thread instead of
			// setting it directly.
			EventQueue.invokeLater(new PageLabelUpdater(this));
			
			EventQueue.invokeLater(new FocusRequester(this));
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Wraps from the last frame back to the first.
	 */
	public final void next() 
	{
		if(currentIndex < imagePaths.size() - 1)
		{
			currentIndex++;
		}else
		{
			currentIndex = 0;
		}
		
		setCurrentIndex(currentIndex);
	}
	
	/**
	 * Moves by a signed amount and clamps to the list, e.g. index 95 of 100 frames plus 25 gives
	 * 120, clamped to 99. With an empty list both bounds end at 0.
	 */
	private void step(int step)
	{
		int finalIndex = currentIndex + step;
		
		if(finalIndex >= imagePaths.size() - 1)
		{
			// Stop at the last image
			finalIndex = imagePaths.size() - 1;
		}
		
		if(finalIndex <= 0)
		{
			// Stop at the first image
			finalIndex = 0;
		}
		
		currentIndex = finalIndex;
		setCurrentIndex(currentIndex);
	}
	
	/**
	 * Wraps from the first frame to the last.
	 */
	public final void previous() 
	{
		if(currentIndex > 0) 
		{
			currentIndex--;
		} else 
		{
			currentIndex = imagePaths.size() - 1;
		}
		
		setCurrentIndex(currentIndex);
	}
	
	/**
	 * Changes the scale by 0.1 and ignores any step that would go below 0.1 or above 16. The panel
	 * is resized to the scaled image, and the pan is rescaled around the offset so that point
	 * stays fixed.
	 */
	protected final void zoomBy(boolean zoomIn) 
	{
		double z = zoom;
	    if(zoomIn) 
	    {
	        z += 0.1;
	    } else 
	    {
	        z += -0.1;
	    }

	    if(z < 0.1) 
	    {
	        return;
	    }

	    if(z > 16) 
	    {
	        return;
	    }

	    // Ratio of new to old scale, e.g. 1.1 when going from 1.0 to 1.1.
	    double newZoom = z / zoom;
	    zoom = z;
	    imagePanel.setScale(zoom, zoom);

	    BufferedImage image = imagePanel.getImage();
	    if(image != null) 
	    {
	        int newWidth = (int) Math.ceil(image.getWidth() * z);
	        int newHeight = (int) Math.ceil(image.getHeight() * z);

	        int xdiff = newWidth - scrollPane.getWidth();
	        int ydiff = newHeight - scrollPane.getHeight();

	        Dimension size = new Dimension(newWidth, newHeight);
	        imagePanel.setSize(size);
	        imagePanel.setPreferredSize(size);

	        int x = imagePanel.getBounds().x;
	        int y = imagePanel.getBounds().y;
	        
	        if(xdiff > 0)
	        {
	        	// Repositioned only when the scaled image is wider than the pane. For panX -100,
	        	// offset 200 and ratio 1.1: -(1.1 * 300 - 200) = -130.
	        	x = (int)(-1d * (((newZoom * (Math.abs(panX) + panOffsetX)) - (panOffsetX))));
	        }
	        
	        if(ydiff > 0)
	        {
	        	y = (int)(-1d * (((newZoom * (Math.abs(panY) + panOffsetY)) - (panOffsetY))));
	        }

	        imagePanel.setBounds(x, y, newWidth, newHeight);
	        
	        // Read back from the bounds so the next zoom starts from where the panel actually is.
	        panX = imagePanel.getBounds().x;
	        panY = imagePanel.getBounds().y;
	        
	        lastPanX = panOffsetX;
	        lastPanY = panOffsetY;
	        
	        imagePanel.revalidate();
	    }
	}
	
	protected static void checkReader(ImageReader reader)
	{
		try
		{
			int width = reader.getWidth(0);
			int height = reader.getHeight(0);
		}catch (IOException e)
		{
			
		}
	}
	
	protected final void mouseClicked(MouseEvent evt) 
	{
		// A double click arrives after a single-click event, so Play fires on the first click
		// before Close fires on the second.
		if(evt.getClickCount() == 2)
		{
			Action a = (Action)actions.get("Close");
			a.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "Close"));
		} else
		{
			if(!evt.isPopupTrigger()) 
			{
				Action a = (Action)actions.get("Play");
				a.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "Play"));
			}
		}
	}
	
	protected final void mousePressed(MouseEvent evt)
	{
		pressX = evt.getX();
		pressY = evt.getY();
	}
	
	public final void togglePlay()
	{
		// Playback counts as running while a loop exists and no stop has been asked of it; a
		// running loop is stopped, otherwise playback starts at its default rate.
		if(playback != null && !playback.isStopRequested())
		{
			cleanup();
			return;
		}

		startPlayback(null);
	}
	
	public final void onClose()
	{
		cleanup();
	}
	
	/**
	 * Asks the loop to stop instead of waiting for it, then shows the recorded rate from the stats
	 * file, clears the app's playing flag, and switches the button back to the play icon on the
	 * event thread.
	 */
	final void cleanup()
	{
		if(playback != null)
		{
			playback.requestStop();
			statusBar.getLabel(2).setText(FileUtils2.readJsonString(MainApp.getInstance().getBrowserWindow().getStatsFile(), "fps") + " fps");
		}
		
		MainApp.getInstance().setPlaying(false);
		EventQueue.invokeLater(new PlayIconSetter(this));
	}
	
	/**
	 * A null fps starts playback at the loop's default rate. A non-null fps is a signed rate,
	 * negative for backward, and seekRequested tells the loop about it.
	 */
	void startPlayback(Integer fps)
	{
		// While playing, only a new rate is passed to the existing loop; with null, nothing
		// changes.
		if(playback != null && !playback.isStopRequested())
		{
			if(fps != null)
			{
				playback.fps = fps;
				playback.seekRequested = true;
			}
			return;
		}
		
		// Starting on the last frame rewinds to the first and shows it before the new loop begins.
		if(currentIndex == imagePaths.size() - 1)
		{
			// Start over from the first image
			currentIndex = 0;
			showImage(true);
		}
		
		playback = new PlaybackLoop(this);
		
		// The rate is set before startThread so the thread sees it from its first step.
		if(fps != null)
		{
			playback.fps = fps;
			playback.seekRequested = true;
		}
		
		playback.startThread();
		MainApp.getInstance().setPlaying(true);
		EventQueue.invokeLater(new PauseIconSetter(this));
	}
	
	public final void playForward(int fps)
	{
		int newFps;
		
		// While playing, the step adds to the current rate, unless the current rate is 0 or the
		// sum would be 0; then the step itself is used. At -10, forward 10 gives 10 instead of
		// stopping; at 5, forward 10 gives 15; when stopped it gives 10.
		if(playback != null && !playback.isStopRequested() && (playback.fps == 0 || fps + playback.fps == 0))
		{
			newFps = fps;
		}else if(playback != null && !playback.isStopRequested() && playback.fps != 0)
		{
			newFps = fps + playback.fps;
		}else
		{
			newFps = fps;
		}
		
		startPlayback(newFps);
	}
	
	public final void playBackward(int fps)
	{
		int newFps;
		// Mirror of playForward: at 20, backward 5 gives 15; at 10, backward 10 gives -10 instead
		// of 0; when stopped it gives -fps.
		if(playback != null && !playback.isStopRequested() && (playback.fps == 0 || playback.fps - fps == 0))
		{
			newFps = -fps;
		}else if(playback != null && !playback.isStopRequested() && playback.fps != 0)
		{
			newFps = playback.fps - fps;
		}else
		{
			newFps = -fps;
		}
		
		startPlayback(newFps);
	}
	
	public final void keyPressed(KeyEvent e)
	{
		// Keys with neither Alt nor Ctrl held are handled here; each match fires one action and
		// returns.
		if(!e.isAltDown() && !e.isControlDown())
		{
			// Close
			
			if(e.getKeyCode() == KeyEvent.VK_ESCAPE)
			{
				Action a = (Action)actions.get("Close");
				a.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "Close"));
				// Closes the viewer directly as well as through the Close action.
				MainApp.getInstance().closeViewer();
				return;
			}
			
			// Previous
			
			if(e.getKeyCode() == KeyEvent.VK_BACK_SPACE || e.getKeyCode() == KeyEvent.VK_PAGE_DOWN 
					|| e.getKeyCode() == KeyEvent.VK_DOWN || e.getKeyCode() == KeyEvent.VK_LEFT)
			{
				if(e.isControlDown())
				{
					// Step back by the frame rate
					step(-VideoUtils.getFps());
				}else
				{
					// Step one image
					Action a = (Action)actions.get("Previous");
					a.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "Previous"));
				}
				
				return;
			}
			
			// Next
			
			if(e.getKeyCode() == KeyEvent.VK_PAGE_UP || e.getKeyCode() == KeyEvent.VK_UP || e.getKeyCode() == KeyEvent.VK_RIGHT)
			{
				if(e.isControlDown())
				{
					// Step forward by the frame rate
					step(VideoUtils.getFps());
				}else
				{
					// Step one image
					Action a = (Action)actions.get("Next");
					a.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "Next"));
				}
				
				return;
			}
			
			// Home and End
			
			if(e.getKeyCode() == KeyEvent.VK_HOME)
			{
				// Go to first image
				currentIndex = 0;
				setCurrentIndex(currentIndex);
				return;
			}
			
			if(e.getKeyCode() == KeyEvent.VK_END)
			{
				// Go to last image
				currentIndex = imagePaths.size() - 1;
				setCurrentIndex(currentIndex);
				return;
			}
			
			// ZoomIn and ZoomOut
			
			if(e.getKeyCode() == KeyEvent.VK_ADD || e.getKeyCode() == KeyEvent.VK_PLUS)
			{
				// Zoom in
				Action a = (Action)actions.get("ZoomIn");
				a.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "ZoomIn"));
				return;
			}
			
			if(e.getKeyCode() == KeyEvent.VK_SUBTRACT || e.getKeyCode() == KeyEvent.VK_MINUS)
			{
				// Zoom out
				Action a = (Action)actions.get("ZoomOut");
				a.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "ZoomOut"));
				return;
			}
			
			// Play
			
			if(e.getKeyCode() == KeyEvent.VK_P)
			{
				Action a = (Action)actions.get("Play");
				a.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "Play"));
				return;
			}
			
			if(e.getKeyCode() == KeyEvent.VK_1)
			{
				Action a = (Action)actions.get("Camera1");
				a.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "Camera1"));
				return;
			}
			
			if(e.getKeyCode() == KeyEvent.VK_2)
			{
				Action a = (Action)actions.get("Camera2");
				a.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "Camera2"));
				return;
			}
			
			if(e.getKeyCode() == KeyEvent.VK_3)
			{
				Action a = (Action)actions.get("Camera3");
				a.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "Camera3"));
				return;
			}
			
			if(e.getKeyCode() == KeyEvent.VK_4)
			{
				Action a = (Action)actions.get("Camera4");
				a.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "Camera4"));
				return;
			}
			
			if(e.getKeyCode() == KeyEvent.VK_5)
			{
				Action a = (Action)actions.get("AllCameras");
				a.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "AllCameras"));
				return;
			}
			
			if(e.getKeyCode() == KeyEvent.VK_Y)
			{
				Action a = (Action)actions.get("Rewind");
				a.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "Rewind"));
				return;
			}
			
			if(e.getKeyCode() == KeyEvent.VK_X)
			{
				Action a = (Action)actions.get("Forward");
				a.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "Forward"));
				return;
			}
		}
	
		if(e.isAltDown() || e.isControlDown())
		{
			// The rate is read from the stats file as text for every Alt or Ctrl key; only the
			// stepping branches below parse it.
			String fps = FileUtils2.readJsonString(MainApp.getInstance().getBrowserWindow().getStatsFile(), "fps");

			// Step forward or backward by the frame rate
			
			if(e.getKeyCode() == KeyEvent.VK_PAGE_UP || e.getKeyCode() == KeyEvent.VK_UP || e.getKeyCode() == KeyEvent.VK_RIGHT)
			{
				// Steps by the rounded recorded rate, e.g. 29.97 becomes 30 frames.
				step(Math.round(Float.valueOf(fps)));
				return;
			}
			
			if(e.getKeyCode() == KeyEvent.VK_PAGE_DOWN || e.getKeyCode() == KeyEvent.VK_DOWN || e.getKeyCode() == KeyEvent.VK_LEFT)
			{
				step(-1 * Math.round(Float.valueOf(fps)));
				return;
			}
			
			// Forced Playback
			
			if(e.getKeyCode() == KeyEvent.VK_P)
			{
				Action a = (Action)actions.get("PlayForce");
				a.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "PlayForce"));
				return;
			}
			
			if(e.getKeyCode() == KeyEvent.VK_S)
			{
				Action a = (Action)actions.get("StopForce");
				a.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "StopForce"));
				return;
			}
			
			// Play backward with control-down and forward with alt-down at a multiple of the forward/rewind rate
			
			double fpsMultiplier = 0d;
			
			// Digits 1 to 9 choose a multiple of the forward/rewind rate; any other key leaves 0
			// and nothing happens.
			switch(e.getKeyCode())
			{
				case KeyEvent.VK_1:
					fpsMultiplier = .3d;
					break;
					
				case KeyEvent.VK_2:
					fpsMultiplier = .5d;
					break;
					
				case KeyEvent.VK_3:
					fpsMultiplier = 1d;
					break;
					
				case KeyEvent.VK_4:
					fpsMultiplier = 2d;
					break;
					
				case KeyEvent.VK_5:
					fpsMultiplier = 3.5d;
					break;
					
				case KeyEvent.VK_6:
					fpsMultiplier = 5.5d;
					break;
					
				case KeyEvent.VK_7:
					fpsMultiplier = 8d;
					break;
					
				case KeyEvent.VK_8:
					fpsMultiplier = 11d;
					break;
					
				case KeyEvent.VK_9:
					fpsMultiplier = 14.5d;
					break;
			}
			
			// Ctrl wins when both modifiers are held. With multiplier 3.5 and a base rate of 10,
			// (int)35.0 gives 35, so playback runs at -35.
			if(e.isControlDown() && fpsMultiplier != 0)
			{
				double fps2 = Double.valueOf(AppSettings.getForwardRewindFps());
				int stepSize = (int)(fpsMultiplier * fps2);
				
				startPlayback(-stepSize);
				
				return;
			}
			
			if(e.isAltDown() && fpsMultiplier != 0)
			{
				double fps2 = Double.valueOf(AppSettings.getForwardRewindFps());
				int stepSize = (int)(fpsMultiplier * fps2);
				
				startPlayback(stepSize);
				
				return;
			}
		}
	}
	
	/**
	 * Starts a preloader thread for each direction whose flag is not set; the flags are only read
	 * here.
	 */
	private void startBuffering(int numberOfImages)
	{
		
		if(!preloadingPrevious)
		{
			new Thread(new PreviousFramePreloader(this, numberOfImages)).start();
		}
		
		if(!preloadingNext)
		{
			new Thread(new NextFramePreloader(this, numberOfImages)).start();
		}
	}
	
	public final JSlider getSlider()
	{
		return slider;
	}

	public final void setZoom(double zoom) 
	{
		this.zoom = zoom;
	}

	public final int getCropMode()
	{
		return cropMode;
	}

	public final void setCropMode(int cropMode)
	{
		this.cropMode = cropMode;
	}

	/**
	 * Flushes each cached image so its resources are freed, then empties the map.
	 */
	public final void clearCache()
	{
		if(imageCache == null) return;
		
		Iterator it = imageCache.values().iterator();
		while(it.hasNext())
		{
			BufferedImage img = (BufferedImage)it.next();
			if(img != null) img.flush();
		}
		
		imageCache.clear();
	}
	
	/**
	 * Resets the recorded and current pan; the pan offsets are left unchanged.
	 */
	public final void resetPan()
	{
		lastPanX = 0;
		lastPanY = 0;
		panX = 0;
		panY = 0;
	}

	public final void startCacheCleaner(int windowSize)
	{
		// Returns when image_buffer is off and the cache is empty, or when in_memory_review is on.
		// Otherwise each call starts a new cleaner thread and keeps a reference only to the latest
		// one.
		if(!(Settings.getInstance().getBoolean("image_buffer") || (imageCache != null && !imageCache.isEmpty())))
		{
			// Frame cache is disabled
			return;
		}else
		{
			if(Settings.getInstance().getBoolean("in_memory_review"))
			{
				// Whole folder is buffered
				return;
			}
			
			cleanerThread = new Thread(new FrameCacheCleaner(this, windowSize));
			cleanerThread.start();
		}
	}

	public final ExternalMonitorWindow getExternalMonitor()
	{
		return externalMonitor;
	}

	public final void setExternalMonitor(ExternalMonitorWindow externalMonitor)
	{
		// The window is maximized on its monitor before it is shown; showImage draws on it once
		// external_monitor is on.
		this.externalMonitor = externalMonitor;
		
		ScreenHelper.maximizeOnMonitor(externalMonitor, false);
		externalMonitor.setVisible(true);
	}

	public final void setMarkers(ArrayList markers) 
	{
		this.markers = markers;
	}
	
	public final void setCameraNumber(int number)
	{
		this.cameraNumber = number;
	}
	
	// Flushes and drops the cached images outside the range around the given index
	void trimCache(int center, int range)
	{
		// Keeps one-based keys from max(1, center - range/2) to center + 2 + range/2 inclusive,
		// e.g. center 10 and range 8 keep 6 through 16.
		int from = Math.max(1, center - range / 2);
		int to = center + 2 + range / 2;
		
		// Removing during this loop is allowed because the concurrent map's key-set iterator does
		// not fail on changes.
		for(Object key : imageCache.keySet())
		{
			Integer index = (Integer)key;
			if(index >= from && index <= to)
			{
				continue;
			}
			
			BufferedImage img = (BufferedImage)imageCache.remove(index);
			if(img != null) img.flush();
		}
	}
}
