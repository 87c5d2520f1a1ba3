/*
 * Builds the preferences window, modal or not as the caller asks: a section list on the left picks
 * which settings panel a card layout shows on the right, with OK and Cancel below. The listeners
 * in this package reach back into its package-private fields, so the confirm listener can validate
 * and save the panels and the selection and tooltip listeners can drive the list and cards. The
 * constructor must call initComponents before anything else, since the list and card panel it
 * touches are created there, and panels are filled from stored settings as the last step.
 */
package org.belrerio.vr.videoreview;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.ListSelectionModel;
import javax.swing.ToolTipManager;
import javax.swing.border.EmptyBorder;

import org.belrerio.vr.videoreview.settings.CameraList;
import org.belrerio.vr.videoreview.settings.RecordingSettingsPanel;
import org.belrerio.vr.videoreview.settings.RemoteControlPanel;
import org.belrerio.vr.videoreview.settings.ScorerSettingsPanel;
import org.belrerio.vr.videoreview.settings.ScoringInterfacePanel;
import org.belrerio.vr.videoreview.settings.VideoSettingsPanel;
import org.belrerio.vr.videoreview.settings.ViewerSettingsPanel;

public final class PreferencesDialog extends JDialog {
    RecordingSettingsPanel generalPanel;
    VideoSettingsPanel recordingPanel;
    ViewerSettingsPanel reviewPanel;
    private CameraList ipCamerasPanel;
    ScorerSettingsPanel setPanel;
    ScoringInterfacePanel interfacesPanel;
    private JButton cancelButton;
    private JPanel rootPanel;
    private JScrollPane listScroll;
    private JSeparator separator;
    private JPanel bodyPanel;
    private JButton okButton;
    private JPanel buttonPanel;
    BrowserWindow mainFrame;
    /**
     * Holds the section names; each selected string is used as the card name to show.
     */
    JList sectionList;
    JPanel cardPanel;
    RemoteControlPanel remoteControlPanel;

    public PreferencesDialog(BrowserWindow parent, boolean modal) {
        super(parent, modal);
        mainFrame = parent;
        // Must run first: it creates sectionList and cardPanel, which the rest of the constructor
        // uses.
        initComponents();
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        addWindowListener(new DialogCloseListener(this));
        setTitle("Preferences - " + AppInfo.getAppName());
        generalPanel = new RecordingSettingsPanel();
        recordingPanel = new VideoSettingsPanel();
        reviewPanel = new ViewerSettingsPanel();
        ipCamerasPanel = new CameraList();
        setPanel = new ScorerSettingsPanel();
        interfacesPanel = new ScoringInterfacePanel();
        remoteControlPanel = new RemoteControlPanel();
        // Card names here must match the list entries added below exactly, because selection shows
        // the card named by the selected string.
        cardPanel.add(generalPanel, "General");
        cardPanel.add(recordingPanel, "Recording");
        cardPanel.add(reviewPanel, "Review");
        cardPanel.add(ipCamerasPanel, "IP-Cameras");
        cardPanel.add(setPanel, "SET");
        cardPanel.add(interfacesPanel, "Interfaces");
        cardPanel.add(remoteControlPanel, "Remote Control");
        DefaultListModel model = new DefaultListModel();
        sectionList.setModel(model);
        model.addElement("General");
        model.addElement("Recording");
        model.addElement("Review");
        model.addElement("IP-Cameras");
        model.addElement("SET");
        model.addElement("Interfaces");
        model.addElement("Remote Control");
        // This blank entry has no matching card; selecting it leaves the current card shown, since
        // CardLayout ignores unknown names.
        model.addElement("");
        // Selecting the first entry fires the selection listener, so the General card is shown on
        // open.
        sectionList.setSelectedIndex(0);
        final ToolTipManager toolTipManager = ToolTipManager.sharedInstance();
        toolTipManager.registerComponent(sectionList);
        sectionList.setToolTipText("");
        sectionList.addMouseMotionListener(new SectionTooltipListener(this, model));
        // The shared manager's current delays are captured before the delay listener changes them,
        // so they can be restored when the pointer leaves the list; the manager is global, so the
        // change affects all tooltips while the pointer stays over the list.
        final int dismissDelay = toolTipManager.getDismissDelay();
        final int initialDelay = toolTipManager.getInitialDelay();
        final int reshowDelay = toolTipManager.getReshowDelay();
        sectionList.addMouseListener(new TooltipDelayListener(this, toolTipManager, initialDelay, reshowDelay, dismissDelay));
        final Dimension dim = new Dimension(720, 480);
        setSize(dim);
        setPreferredSize(dim);
        // Runs last, after every panel is created, so each panel's fields are filled from stored
        // settings.
        loadSettings();
    }

    private void loadSettings() {
        generalPanel.loadSettings();
        recordingPanel.loadSettings();
        reviewPanel.loadSettings();
        setPanel.loadSettings();
        interfacesPanel.loadSettings();
        remoteControlPanel.loadSettings();
    }

    /**
     * Builds the dialog layout and wires the list and button listeners.
     */
    private void initComponents() {
        rootPanel = new JPanel();
        // Root grid: row 0 holds the list and cards, row 1 a separator, row 2 the buttons.
        rootPanel.setLayout(new GridBagLayout());
        final EmptyBorder emptyBorder1 = new EmptyBorder(new Insets(5, 5, 5, 5));
        rootPanel.setBorder(emptyBorder1);
        bodyPanel = new JPanel();
        bodyPanel.setLayout(new BorderLayout(0, 0));
        listScroll = new JScrollPane();
        // A fixed 150 px preferred width keeps the section list narrow in the west slot.
        listScroll.setPreferredSize(new Dimension(150, 200));
        bodyPanel.add(listScroll, BorderLayout.WEST);
        sectionList = new JList();
        // Single selection so exactly one card maps to the selected entry.
        sectionList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        sectionList.addListSelectionListener(new SectionSelectionListener(this));
        listScroll.setViewportView(sectionList);
        cardPanel = new JPanel();
        cardPanel.setLayout(new CardLayout(0, 0));
        final EmptyBorder emptyBorder2 = new EmptyBorder(new Insets(0, 10, 0, 0));
        cardPanel.setBorder(emptyBorder2);
        cardPanel.setPreferredSize(new Dimension(480, 420));
        bodyPanel.add(cardPanel, BorderLayout.CENTER);
        final GridBagConstraints gbc2 = new GridBagConstraints();
        gbc2.fill = GridBagConstraints.BOTH;
        gbc2.anchor = GridBagConstraints.NORTHWEST;
        // Weights of 1 give the body all extra space when the dialog grows, leaving separator and
        // buttons at natural size.
        gbc2.weightx = 1.0;
        gbc2.weighty = 1.0;
        rootPanel.add(bodyPanel, gbc2);
        separator = new JSeparator();
        separator.setMinimumSize(new Dimension(0, 2));
        final GridBagConstraints gbc1;
        gbc1 = new GridBagConstraints();
        gbc1.gridx = 0;
        gbc1.gridy = 1;
        gbc1.fill = GridBagConstraints.HORIZONTAL;
        gbc1.insets = new Insets(10, 0, 10, 0);
        rootPanel.add(separator, gbc1);
        buttonPanel = new JPanel();
        // One row with as many columns as buttons and 5 px gaps, so OK and Cancel share equal
        // width.
        buttonPanel.setLayout(new GridLayout(1, 0, 5, 0));
        okButton = new JButton();
        okButton.setText("OK");
        buttonPanel.add(okButton);
        cancelButton = new JButton();
        cancelButton.setText("Cancel");
        buttonPanel.add(cancelButton);
        final GridBagConstraints gbc;
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 2;
        // NORTHEAST anchors the button row to the right edge.
        gbc.anchor = GridBagConstraints.NORTHEAST;
        rootPanel.add(buttonPanel, gbc);

        cancelButton.addActionListener(new CancelButtonListener(this));

        okButton.addActionListener(new ConfirmButtonListener(this));

        getContentPane().add(rootPanel, BorderLayout.CENTER);
    }
}
