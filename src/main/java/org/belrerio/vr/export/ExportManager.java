/*
 * Builds the export window and fills it with one export task per match found among the given
 * recording files. The constructor lays out the search bar, the overwrite and camera controls, the
 * task table and the buttons, and wires each to a small listener class that holds this frame and
 * reads its package-visible fields. It then reads each file's matchinfo in two passes. The first
 * pass groups files by match id and records which camera folders exist, and the second adds one
 * ExportTask per match to the table model. Column 5 of the model holds each row's export check,
 * which the selection, count and export methods read and write.
 */
package org.belrerio.vr.export;

import com.google.gson.JsonElement;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.TableRowSorter;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.decorator.ColorHighlighter;
import org.jdesktop.swingx.decorator.HighlightPredicate;

import org.belrerio.vr.app.startup.MainApp;
import org.belrerio.vr.ui.splash.ErrorDialog;
import org.belrerio.vr.util.FileUtils2;
import org.belrerio.vr.videoreview.settings.Settings;

/**
 * Also listens for property changes, so the Cancel menu item can follow the status of the task
 * picked in the context menu.
 */
public final class ExportManager extends JFrame implements PropertyChangeListener {

    /**
     * Rows are indexed in model order, which can differ from the table's view order once the
     * search filter hides rows.
     */
    ExportTableModel            model;
    JXTable                     table;
    private JButton             selectAllButton;
    private JButton             selectVisibleButton;
    private JButton             deselectAllButton;
    JButton                     exportButton;
	/**
	 * Task under the last context-menu click, set by TableMouseListener and read by CancelListener
	 * and propertyChange; it is null until the first popup.
	 */
	ExportTask currentJob;
    private JLabel              infoLabel;
    /**
     * Set to true once confirmClose runs.
     */
    private boolean             closed = false;
    private ArrayList           files;
    /**
     * Maps each match id string to the list of recording files that share it.
     */
    private HashMap recordingsByMatch = new HashMap();
    /**
     * Maps each match id to the camera numbers 1 to 4 whose folder under the match's first
     * recording exists and is not empty.
     */
    private HashMap camerasByMatch = new HashMap();
    /**
     * Match ids that already have a task, so a match with several recordings still gets a single
     * row.
     */
    private HashSet exportedMatches = new HashSet();
    
    private File outputDir;
    JTextField searchField;
    private JButton clearButton; 
    private JLabel searchIconLabel;
    TableRowSorter rowSorter;
    JLabel selectedCountLabel;
    
    JPopupMenu          popupMenu = new JPopupMenu();
    JMenuItem           cancelMenuItem;
	private JComboBox cameraCombo;
	private JLabel overwriteLabel = new JLabel("Overwrite existing exports");
	/**
	 * Package-visible so that OverwriteToggleListener can flip it when the label beside it is
	 * clicked.
	 */
	JCheckBox overwriteCheckBox = new JCheckBox();
    
    /**
     * files are the recordings to offer, and outputDir is handed to each task that is created.
     */
    public ExportManager(String title, ArrayList files, File outputDir) {
    	this.files = files;
    	this.outputDir = outputDir;
        setTitle(title);
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        // Centres a 1024 by 768 frame, shrunk to the screen where the screen is smaller; on a 1280
        // by 720 screen the height becomes 720 and the bounds start at x 128, y 0.
        Dimension frame = new Dimension(1024, 768);
        setPreferredSize(frame);
        if (frame.height > screen.height) {
            frame.height = screen.height;
        }
        if (frame.width > screen.width) {
            frame.width = screen.width;
        }
        setBounds((screen.width - frame.width) / 2,
                  (screen.height - frame.height) / 2, frame.width, frame.height);
        Image img = getToolkit().getImage("images/vr_logo_16.png");
        MediaTracker mt = new MediaTracker(this);
        mt.addImage(img, 0);
        try {
            // Blocks until the icon image has loaded, so the frame gets a complete image; an
            // interruption only ends the wait.
            mt.waitForAll();
        } catch (InterruptedException e) {
            // Ignore
        }
        setIconImage(img);
        addWindowListener(new WindowCloseListener(this));
        // Build the GUI
        infoLabel = new JLabel();
        
        // Each typed key queues a filter pass through SearchKeyListener, and Clear empties the
        // field and filters again.
        searchField = new JTextField(30);
        searchField.addKeyListener(new SearchKeyListener(this));
        clearButton = new JButton("Clear");
        clearButton.addActionListener(new ClearSearchListener(this));
        
		searchIconLabel = new JLabel();
		searchIconLabel.setIcon(new ImageIcon(getClass().getResource("/org/belrerio/vr/resources/search.png")));
        
        // The popup holds this single Cancel item, which TableMouseListener enables only for a
        // task at status 0.
        cancelMenuItem = new JMenuItem("Cancel");
        cancelMenuItem.addActionListener(new CancelListener(this));
		cancelMenuItem.setIcon(new ImageIcon(getClass().getResource("/org/belrerio/vr/resources/garbage.png")));
        popupMenu.add(cancelMenuItem);
        
        JPanel topPanel_left = new JPanel();
        JPanel topPanel_right = new JPanel();
        
        JPanel topPanel = new JPanel();
        topPanel.setLayout(new BorderLayout());
        
        topPanel_left.add(searchField);
        topPanel_left.add(searchIconLabel);
        topPanel_left.add(clearButton);     
        topPanel.add(topPanel_left, BorderLayout.WEST);
      
        // Overwrite starts switched on; both the check box and a click on its label push the new
        // value to every task.
        overwriteCheckBox.setSelected(true);
        overwriteLabel.addMouseListener(new OverwriteToggleListener(this));
        overwriteCheckBox.addActionListener(new OverwriteCheckListener(this));
        topPanel_right.add(overwriteLabel);
        topPanel_right.add(overwriteCheckBox);
        topPanel_right.add(new JSeparator(SwingConstants.VERTICAL));
        
        
        JLabel cameraLabel = new JLabel("Camera");
        String[] cameraList = new String[] { "1", "2", "3", "4"} ;

        cameraCombo = new JComboBox(cameraList);
        // The index is set before the listener is attached, so no task is changed while the window
        // is built.
        cameraCombo.setSelectedIndex(0);
        cameraCombo.addActionListener(new CameraSelectListener(this));
        topPanel_right.add(cameraLabel);
        topPanel_right.add(cameraCombo);
        topPanel.add(topPanel_right, BorderLayout.EAST);
        
        // Build the table
        model = new ExportTableModel();
        table = new JXTable(model);
         
        // Listen to row selection changes
        table.getSelectionModel()
        	.addListSelectionListener(new RowSelectionListener(this));
        table.addMouseListener(new TableMouseListener(this));
        table.setDefaultRenderer(String.class, new NoFocusCellRenderer(this));
        // Enables or disables the Export button as the checks in column 5 change.
        model.addTableModelListener(new TableModelChangeListener(this));
        table.getTableHeader().setReorderingAllowed(false);
         
        // Configure the table
        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        table.setRowSelectionAllowed(false);
        
		// The sorter is kept for its row filter only, because setSortable(false) below stops
		// header clicks from sorting.
		rowSorter = new TableRowSorter(model);
	    table.setRowSorter(rowSorter);

        table.setHorizontalScrollEnabled(false);
        table.setRolloverEnabled(true);
        table.addHighlighter(new ColorHighlighter(HighlightPredicate.ROLLOVER_ROW, Color.GRAY, Color.WHITE));
        table.setColumnControlVisible(false);
        table.setSortable(false);
        // progress values are rendered as progress bars
        ProgressCellRenderer progressBar = new ProgressCellRenderer(0, 100);
        progressBar.setStringPainted(true);
        table.setDefaultRenderer(JProgressBar.class, progressBar);
        // Rows take the progress bar's preferred height so that the bar fits inside each row.
        table.setRowHeight((int)progressBar.getPreferredSize().getHeight());

        // Column 4 is left at its default width.
        table.getColumn(0).setPreferredWidth(250);
        table.getColumn(1).setPreferredWidth(50); 
        table.getColumn(2).setPreferredWidth(50); 
        table.getColumn(3).setPreferredWidth(50); 
        table.getColumn(5).setPreferredWidth(50); 
          
        JPanel tablePanel = new JPanel();
        tablePanel.setBorder(BorderFactory.createTitledBorder("Match recordings"));
        tablePanel.setLayout(new BorderLayout());
        tablePanel.add(new JScrollPane(table), BorderLayout.CENTER);
        tablePanel.add(topPanel, BorderLayout.NORTH);
        // Starts at 0; SelectionCountTask rewrites it after each selection change.
        selectedCountLabel = new JLabel("Matches selected: 0");
        tablePanel.add(selectedCountLabel, BorderLayout.SOUTH);
                
        JPanel buttonPanel = new JPanel();
        
        exportButton = new JButton("Export");
		exportButton.addActionListener(new ExportButtonListener(this));
        // Stays disabled until TableModelChangeListener sees a checked row.
        exportButton.setEnabled(false);
        buttonPanel.add(exportButton);

        buttonPanel.add(new JSeparator(SwingConstants.VERTICAL));
        
        selectAllButton = new JButton("Select all");
        selectAllButton.addActionListener(new SelectAllListener(this));
        selectAllButton.setEnabled(true);
        buttonPanel.add(selectAllButton);

        selectVisibleButton = new JButton("Select visible");
        selectVisibleButton.addActionListener(new SelectVisibleListener(this));
        selectVisibleButton.setEnabled(true);
        buttonPanel.add(selectVisibleButton);
        
        buttonPanel.add(new JSeparator(SwingConstants.VERTICAL));
        
        deselectAllButton = new JButton("Deselect all");
        deselectAllButton.addActionListener(new DeselectAllListener(this));
        deselectAllButton.setEnabled(true);
        buttonPanel.add(deselectAllButton);
        
        // Set up the main GUI
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(tablePanel, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        
        // First pass: every readable file is grouped by match id before any task is built, so each
        // task receives the full recording list of its match.
        recordingsByMatch.clear();
	    for (Iterator iterator = this.files.iterator(); iterator.hasNext();) {
	    	File file = (File) iterator.next();
	    	FileUtils2.resolveDisplayFile(file);
	        JsonElement matchInfo = FileUtils2.readJsonElement(file.getName(), "matchinfo");
	        if (matchInfo != null && matchInfo.isJsonObject()) {
		    	JsonElement matchID_json = null;
		        // The configured source system chooses the matchinfo key that holds the match id:
		        // matchNumber for one named system, and Matchid for every other value.
		        switch(Settings.getInstance().getString("match_info_source_system")) {
		        case "SET" :
		        	matchID_json = matchInfo.getAsJsonObject().get("Matchid");
		        	break;
		        case "Daedo TkStrike" :
		        	matchID_json = matchInfo.getAsJsonObject().get("matchNumber");
		        	break;
		        default : 
		        	matchID_json = matchInfo.getAsJsonObject().get("Matchid");
		        }
		        if (matchID_json != null) {
		        	// Files are grouped by the string form of this element, so two recordings
		        	// share a match only when these strings are equal.
		        	String matchId = matchID_json.getAsString();
		        	ArrayList recordings;
		        	if (recordingsByMatch.containsKey(matchId)) {
		        		recordings = (ArrayList) recordingsByMatch.get(matchId);
		        	} else {
		        		recordings = new ArrayList();
		        		recordingsByMatch.put(matchId, recordings);
		        	}
		        	recordings.add(file);
		        	// Cameras are probed only for the first file seen for a match; for example,
		        	// folders 1 and 3 holding files give [1, 3], and later recordings of that
		        	// match are not probed.
		        	if (!camerasByMatch.containsKey(matchId)) {
		        		ArrayList cams = new ArrayList();
		        		camerasByMatch.put(matchId, cams);
		        		for(int i=0; i<4; i++) {
		    	        	// Camera folders are the subdirectories named 1 to 4 inside the
		    	        	// recording's path.
		    	        	File vidDir = new File(file.getAbsoluteFile() + File.separator + (i+1));
		    	        	if (vidDir.exists() && vidDir.isDirectory() && vidDir.listFiles().length > 0) {
		    	        		cams.add(i+1);
		    	        	}			        			
		        		}
		        	}
		        }
	        }
	    }
        // When no file yields a match id, an error dialog names the property to add, using the
        // same key choice as above, and the window is still built with an empty table.
        if (recordingsByMatch.size() == 0) {
            switch(Settings.getInstance().getString("match_info_source_system")) {
	          case "SET": 
	          	new ErrorDialog("Please add the property 'Matchid' to related recordings");
		        break;
	          case "Daedo TkStrike":
		          new ErrorDialog("Please add the property 'matchNumber' to related recordings");
		        break;
	          default: 
	          	new ErrorDialog("Please add the property 'Matchid' to related recordings");
	        };
        }
        // Second pass: one task per match id, in the order in which its first file appears;
        // exportedMatches skips the remaining files of that match.
        for (Iterator iterator = files.iterator(); iterator.hasNext();) {
        	
        	File file = (File) iterator.next();
        	FileUtils2.resolveDisplayFile(file);
            JsonElement matchInfo = FileUtils2.readJsonElement(file.getName(), "matchinfo");
            if (matchInfo != null && matchInfo.isJsonObject()) {
            	JsonElement matchID_json = null;
	            switch(Settings.getInstance().getString("match_info_source_system")) {
		          case "SET": 
		          	matchID_json = matchInfo.getAsJsonObject().get("Matchid");
			        break;
		          case "Daedo TkStrike":
		          	matchID_json = matchInfo.getAsJsonObject().get("matchNumber");
			        break;
		          default: 
		          	matchID_json = matchInfo.getAsJsonObject().get("Matchid");
	            };
	        	
	        	
                if (matchID_json != null) {
                	String matchId = matchID_json.getAsString();
                	if (!exportedMatches.contains(matchId)) {
                    	// The frame rate comes from the first file of the match and is rounded, so
                    	// "29.97" becomes 30 and "25" stays 25.
                    	JsonElement fpsElm = FileUtils2.readJsonElement(file.getName(), "fps");
                    	if (fpsElm != null) {
                    		String fps = fpsElm.getAsString();
                    		System.out.println("Adding new export: " + matchId + ", " + fps + " fps");
    	                	// Each task gets the shared lists from the two maps, the output
    	                	// folder, the format "mp4" and the rounded frame rate.
    	                	model.addTask(new ExportTask(matchId, (ArrayList)recordingsByMatch.get(matchId),(ArrayList)camerasByMatch.get(matchId), outputDir, "mp4", Math.round(Float.valueOf(fps)), true));
    	                	exportedMatches.add(matchId);
                    	} else {
                    		// Without an fps entry the task falls back to 25.
                    		MainApp.getInstance().getLogger().warning("Error trying to read FPS from JSON in "+ file.getName() + ". Will take 25 fps..");
                    		model.addTask(new ExportTask(matchId, (ArrayList)recordingsByMatch.get(matchId),(ArrayList)camerasByMatch.get(matchId), outputDir, "mp4", 25, true));
                    		exportedMatches.add(matchId);
                    	}
                	}
                } else {
                	// Files without a usable match id are logged and left out of the table.
                	MainApp.getInstance().getLogger().warning("Error trying to read matchId from matchinfo in "+ file.getName());
                }
            } else {
            	MainApp.getInstance().getLogger().warning("Error trying to read matchinfo in "+ file.getName());
            }
        }
    }

    /**
     * Select all rows
     */
    protected final void selectAll() {
        // Works on model indices, so rows hidden by the search filter are checked too, unlike
        // selectVisible.
        int rows = model.getRowCount();
        for (int i = 0; i < rows; i++) {
            model.setValueAt(Boolean.TRUE, i, 5);
        }
        updateSelectionCount();
    }    
    
    /**
     * Checks only the rows the search filter leaves visible, then refreshes the count.
     */
    protected final void selectVisible() {
        for (int i = 0; i < table.getRowCount(); i++) {
        	// the order of rows in the model can differ from the row display order (being affected by sort and/or filter)
        	// we must get the model row for each displayed row
        	int currRow = table.convertRowIndexToModel(i);
        	model.setValueAt(Boolean.TRUE, currRow, 5);
        }
        updateSelectionCount();
    }    
    
    /**
     * Unselect all rows
     */
    protected final void deselectAll() {
        // As in selectAll, rows hidden by the filter are unchecked as well.
        int rows = model.getRowCount();
        for (int i = 0; i < rows; i++) {
            model.setValueAt(Boolean.FALSE, i, 5);
        }
        updateSelectionCount();
    }
  
    /**
     * Close the export manager - prompt if exports are running.
     */
    public final void confirmClose() {
        // Exceptions raised while checking or cancelling are printed, and the window still closes.
        try {
            // If there are active exports, get confirmation
            boolean exportsActive = false;
            int rows = model.getRowCount();
            for (int i = 0; i < rows; i++) {
                ExportTask job = model.getTask(i);
                // Status 0 is what this method counts as an unfinished export.
                if (job != null && job.getStatus() == 0) {
                    exportsActive = true;
                    break;
                }
            }
            if (exportsActive) {
            	String message = "Some of your exports are not finished. Exporting in the background could affect the system performance. \n\nContinue exports in the background?";
                // Any answer other than Yes, including closing the dialog, cancels every task at
                // status 0 and detaches its listeners; Yes leaves those tasks running after the
                // window closes.
                if (JOptionPane.showConfirmDialog(MainApp.getInstance().getBrowserWindow(), message, "Close Export-Manager", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {                	
                    // Cancel all exports
                    for (int i = 0; i < rows; i++) {
                        ExportTask job = model.getTask(i);
                        if (job != null && job.getStatus() == 0) {
                        	job.cancel();
                        	job.removeListeners();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Shutdown
        closed = true;
        MainApp.getInstance().setExportManager(null);
        setVisible(false);
        dispose();
    }
    
    /**
     * Queues the count on the event queue, so it runs after the current event and after any
     * changes that event made to column 5.
     */
    final void updateSelectionCount() {
    	SwingUtilities.invokeLater(new SelectionCountTask(this));
    }

    /**
     * Reapplies the search filter at once on the calling thread, unlike the listeners, which queue
     * SearchFilterTask.
     */
    static void refreshTable(ExportManager manager) {
    	new SearchFilterTask(manager).run();
    }
    
    /**
     * Walks all model rows, hidden ones included, and starts each checked task unless its status
     * is 0, so a task already at 0 is not started again.
     */
    protected final void exportSelected() {
        int rows = model.getRowCount();
        for (int i = 0; i < rows; i++) {
        	Object object = model.getValueAt(i, 5);
        	if ((Boolean)object) {
        		if (model.getTask(i).getStatus() != 0) {
        			model.getTask(i).startExport();
        		}
        	}
        }
    }

	@Override
	public final void propertyChange(PropertyChangeEvent event) {
		// only react to status changes of the current job
		if (event.getPropertyName().equals("status")
				&& currentJob != null
				&& currentJob.equals(event.getSource())) {
			// status update
			int newStatus = (int) event.getNewValue();
			// Reached only for status events from currentJob: status 0 enables Cancel, and any
			// other value disables it.
			switch (newStatus) {
			case 0:
				cancelMenuItem.setEnabled(true);
				break;
			case 4:
			default:
				cancelMenuItem.setEnabled(false);
			}
		}
	}
		
}
