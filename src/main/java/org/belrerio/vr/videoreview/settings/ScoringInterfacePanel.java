/*
 * Builds the settings page for the MATCH INFO and Swiss Timing scoring links in a GridBagLayout,
 * filling each component's text and enabled state from Settings and the static AppSettings
 * accessors at construction. The two checkboxes carry toggle listeners that post the
 * Enable/Disable runnables to the event queue, and each listener refuses to select its interface
 * while the other one is selected. loadSettings and saveSettings move the MATCH INFO checkbox, TCP
 * port and source system through Settings. saveSettings also writes hosts and ports to AppSettings
 * and to the MainApp properties. After saving, every network link is closed and only those whose
 * checkbox is selected are started again.
 */
package org.belrerio.vr.videoreview.settings;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.belrerio.vr.app.startup.MainApp;
import org.belrerio.vr.ui.splash.ErrorDialog;
import org.belrerio.vr.util.IpAddressValidator;

/**
 * Configuration panel for protocol connections to scoring systems.
 */
public final class ScoringInterfacePanel extends ConfigPanel {
	/**
	 * Package-private so the toggle listeners and the Enable/Disable runnables in this package can
	 * read and switch these components directly.
	 */
	JLabel swissTimingIpLabel;
	JLabel swissTimingUdpPortLabel;
	JTextField swissTimingUdpPortField;
	JTextField swissTimingIpField;
	JLabel swissTimingTcpServerLabel;
	JLabel swissTimingTcpPortLabel;
	JTextField swissTimingTcpPortField;
	JTextField swissTimingTcpServerField;
	JCheckBox swissTimingCheckBox;
	JLabel matchInfoIpLabel;
	JLabel matchInfoUdpPortLabel;
	JLabel matchInfoTcpPortLabel;
	JTextField matchInfoUdpPortField;
	JTextField matchInfoTcpPortField;
	JTextField matchInfoIpField;
	JCheckBox matchInfoCheckBox;
	/**
	 * Empty filler placed in the last grid row; it is the only component here given non-zero
	 * weight.
	 */
	private JPanel spacerPanel;
	JLabel matchInfoReceiveLabel;
	JLabel swissTimingReceiveLabel;
	JLabel swissTimingSendLabel;
	/**
	 * Raw combo holding the two source-system strings; saveSettings casts its selection back to
	 * String and compares it with the Daedo item text.
	 */
	JComboBox sourceSystemCombo;
	JLabel sourceSystemLabel;

	/**
	 * Each label and field takes its initial enabled state from the stored "match_info" or
	 * "swiss_timing" flag, while the checkboxes start unselected. loadSettings sets the checkboxes
	 * afterwards, and its setSelected calls fire the listeners that bring the fields in line.
	 * Every read of AppSettings or Settings sits in its own try block, so a failing read leaves
	 * only that component empty and the rest of the panel is still built.
	 */
	public ScoringInterfacePanel() {
		// set layout of this JPanel
		setLayout(new GridBagLayout());

		// checkbox for enabling/disabling the MATCH INFO interface
		matchInfoCheckBox = new JCheckBox("Enable MATCH INFO interface");
		// Each component gets its own constraints object. Column 0 holds labels and column 1 holds
		// fields, and gridy gives the row. Anchor WEST left-aligns the component in its cell,
		// ipadx widens it by 117 pixels of internal padding, and the top inset of 10 spaces the
		// rows apart.
		GridBagConstraints matchInfoCheckBoxGridBagConstraints = new GridBagConstraints();
		matchInfoCheckBoxGridBagConstraints.gridx = 0;
		matchInfoCheckBoxGridBagConstraints.gridy = 0;
		matchInfoCheckBoxGridBagConstraints.ipadx = 117;
		matchInfoCheckBoxGridBagConstraints.anchor = GridBagConstraints.WEST;
		matchInfoCheckBoxGridBagConstraints.insets = new Insets(10, 0, 0, 0);
		// Registered before loadSettings runs, so selecting the box there fires this listener and
		// posts EnableMatchInfoFields.
		matchInfoCheckBox.addItemListener(new MatchInfoToggleListener(this));
		this.add(matchInfoCheckBox, matchInfoCheckBoxGridBagConstraints);

		// label "Receive MATCH INFO messages"
		GridBagConstraints matchInfoReceiveLabelGridBagConstraints = new GridBagConstraints();
		matchInfoReceiveLabelGridBagConstraints.gridx = 0;
		matchInfoReceiveLabelGridBagConstraints.gridy = 1;
		matchInfoReceiveLabelGridBagConstraints.ipadx = 117;
		matchInfoReceiveLabelGridBagConstraints.anchor = GridBagConstraints.WEST;
		matchInfoReceiveLabelGridBagConstraints.insets = new Insets(10, 0, 0, 0);
		matchInfoReceiveLabel = new JLabel("Receive MATCH INFO messages:");
		// The "match_info" flag is read again for each MATCH INFO component below, so all nine
		// start in the same enabled state.
		matchInfoReceiveLabel.setEnabled(Settings.getInstance().getBoolean("match_info"));
		// Bold copy of the label's default font at the same size; the Swiss receive label reuses
		// this instance so both section headings match.
		Font font = new Font(matchInfoReceiveLabel.getFont().getFontName(), Font.BOLD, matchInfoReceiveLabel.getFont().getSize());
		matchInfoReceiveLabel.setFont(font);
		this.add(matchInfoReceiveLabel, matchInfoReceiveLabelGridBagConstraints);

		// label for UDP host / IP address of the MATCH INFO interface
		matchInfoIpLabel = new JLabel("Localhost");
		matchInfoIpLabel.setToolTipText("IP address of this computer. Must be entered in the configuration file of the scoring computer!");
		matchInfoIpLabel.setEnabled(Settings.getInstance().getBoolean("match_info"));

		// text field for UDP host / IP address of the MATCH INFO interface
		matchInfoIpField = new JTextField(50);
		matchInfoIpField.setToolTipText("IP address of this computer. Must be entered in the configuration file of the MATCH INFO scoring computer!");
		matchInfoIpField.setEnabled(Settings.getInstance().getBoolean("match_info"));
		String ip = "";
		try {
			if (org.belrerio.vr.model.settings.AppSettings.getMatchInfoUdpHost() == null || org.belrerio.vr.model.settings.AppSettings.getMatchInfoUdpHost().trim().equals("")) {
				ip = InetAddress.getLocalHost().getHostAddress();
			} else {
				ip = org.belrerio.vr.model.settings.AppSettings.getMatchInfoUdpHost().trim();
			}
			matchInfoIpField.setText(ip);
		} catch (Exception e1) {
			// NOP
		}
		GridBagConstraints matchInfoIpLabelGridBagConstraints = new GridBagConstraints();
		matchInfoIpLabelGridBagConstraints.gridx = 0;
		matchInfoIpLabelGridBagConstraints.gridy = 2;
		matchInfoIpLabelGridBagConstraints.ipadx = 117;
		matchInfoIpLabelGridBagConstraints.anchor = GridBagConstraints.WEST;
		matchInfoIpLabelGridBagConstraints.insets = new Insets(10, 0, 0, 0);
		this.add(matchInfoIpLabel, matchInfoIpLabelGridBagConstraints);
		GridBagConstraints matchInfoIpFieldGridBagConstraints = new GridBagConstraints();
		matchInfoIpFieldGridBagConstraints.gridx = 1;
		matchInfoIpFieldGridBagConstraints.gridy = 2;
		matchInfoIpFieldGridBagConstraints.ipadx = 117;
		matchInfoIpFieldGridBagConstraints.anchor = GridBagConstraints.WEST;
		matchInfoIpFieldGridBagConstraints.insets = new Insets(10, 0, 0, 0);
		this.add(matchInfoIpField, matchInfoIpFieldGridBagConstraints);

		// label for UDP port of the MATCH INFO interface
		matchInfoUdpPortLabel = new JLabel("UDP port");
		matchInfoUdpPortLabel.setToolTipText("UDP port must be entered in the configuration file of the scoring computer!");
		matchInfoUdpPortLabel.setEnabled(Settings.getInstance().getBoolean("match_info"));

		// text field for UDP port of the MATCH INFO interface
		matchInfoUdpPortField = new JTextField(50);
		matchInfoUdpPortField.setToolTipText("UDP port must be entered in the configuration file of the scoring computer!");
		matchInfoUdpPortField.setEnabled(Settings.getInstance().getBoolean("match_info"));
		try {
			// A null stored port makes trim throw; the catch absorbs it and the field stays empty.
			matchInfoUdpPortField.setText(org.belrerio.vr.model.settings.AppSettings.getMatchInfoUdpPort().trim());
		} catch (Exception e) {
			// NOP
		}
		GridBagConstraints matchInfoUdpPortLabelGridBagConstraints = new GridBagConstraints();
		matchInfoUdpPortLabelGridBagConstraints.gridx = 0;
		matchInfoUdpPortLabelGridBagConstraints.gridy = 3;
		matchInfoUdpPortLabelGridBagConstraints.ipadx = 117;
		matchInfoUdpPortLabelGridBagConstraints.anchor = GridBagConstraints.WEST;
		matchInfoUdpPortLabelGridBagConstraints.insets = new Insets(10, 0, 0, 0);
		this.add(matchInfoUdpPortLabel, matchInfoUdpPortLabelGridBagConstraints);
		GridBagConstraints matchInfoUdpPortFieldGridBagConstraints = new GridBagConstraints();
		matchInfoUdpPortFieldGridBagConstraints.gridx = 1;
		matchInfoUdpPortFieldGridBagConstraints.gridy = 3;
		matchInfoUdpPortFieldGridBagConstraints.ipadx = 117;
		matchInfoUdpPortFieldGridBagConstraints.anchor = GridBagConstraints.WEST;
		matchInfoUdpPortFieldGridBagConstraints.insets = new Insets(10, 0, 0, 0);
		this.add(matchInfoUdpPortField, matchInfoUdpPortFieldGridBagConstraints);

		// label for receiving TCP port of the MATCH INFO interface
		matchInfoTcpPortLabel = new JLabel("TCP port");
		matchInfoTcpPortLabel.setToolTipText("TCP port must be entered in the configuration file of the scoring computer!");
		matchInfoTcpPortLabel.setEnabled(Settings.getInstance().getBoolean("match_info"));

		// text field for receiving TCP port of the MATCH INFO interface
		matchInfoTcpPortField = new JTextField(50);
		matchInfoTcpPortField.setToolTipText("TCP port must be entered in the configuration file of the scoring computer!");
		matchInfoTcpPortField.setEnabled(Settings.getInstance().getBoolean("match_info"));
		try {
			// Unlike the UDP port, the stored TCP port is shown untrimmed; loadSettings sets this
			// text again from the same key.
			matchInfoTcpPortField.setText(Settings.getInstance().getString("match_info_tcpport"));
		} catch (Exception e) {
			// NOP
		}
		GridBagConstraints matchInfoTcpPortLabelGridBagConstraints = new GridBagConstraints();
		matchInfoTcpPortLabelGridBagConstraints.gridx = 0;
		matchInfoTcpPortLabelGridBagConstraints.gridy = 4;
		matchInfoTcpPortLabelGridBagConstraints.ipadx = 117;
		matchInfoTcpPortLabelGridBagConstraints.anchor = GridBagConstraints.WEST;
		matchInfoTcpPortLabelGridBagConstraints.insets = new Insets(10, 0, 0, 0);
		this.add(matchInfoTcpPortLabel, matchInfoTcpPortLabelGridBagConstraints);
		GridBagConstraints matchInfoTcpPortFieldGridBagConstraints = new GridBagConstraints();
		matchInfoTcpPortFieldGridBagConstraints.gridx = 1;
		matchInfoTcpPortFieldGridBagConstraints.gridy = 4;
		matchInfoTcpPortFieldGridBagConstraints.ipadx = 117;
		matchInfoTcpPortFieldGridBagConstraints.anchor = GridBagConstraints.WEST;
		matchInfoTcpPortFieldGridBagConstraints.insets = new Insets(10, 0, 0, 0);
		this.add(matchInfoTcpPortField, matchInfoTcpPortFieldGridBagConstraints);

		// source system for the MATCH INFO interface
		sourceSystemLabel = new JLabel("Source system");
		sourceSystemLabel.setEnabled(Settings.getInstance().getBoolean("match_info"));
		sourceSystemCombo = new JComboBox();
		// Adding the first item to an empty combo model selects it, so "SET" is the default
		// selection.
		sourceSystemCombo.addItem("SET");
		sourceSystemCombo.addItem("Daedo TkStrike");
		sourceSystemCombo.setEnabled(Settings.getInstance().getBoolean("match_info"));
		
		try {
			// For a non-editable JComboBox, a stored string that matches neither item is ignored
			// and the current selection stays.
			sourceSystemCombo.setSelectedItem(Settings.getInstance().getString("match_info_source_system"));
		} catch (Exception e) {
			// NOP
		}
		GridBagConstraints sourceSystemLabelGridBagConstraints = new GridBagConstraints();
		sourceSystemLabelGridBagConstraints.gridx = 0;
		sourceSystemLabelGridBagConstraints.gridy = 5;
		sourceSystemLabelGridBagConstraints.ipadx = 117;
		sourceSystemLabelGridBagConstraints.anchor = GridBagConstraints.WEST;
		sourceSystemLabelGridBagConstraints.insets = new Insets(10, 0, 0, 0);
		this.add(sourceSystemLabel, sourceSystemLabelGridBagConstraints);
		GridBagConstraints sourceSystemFieldGridBagConstraints = new GridBagConstraints();
		sourceSystemFieldGridBagConstraints.gridx = 1;
		sourceSystemFieldGridBagConstraints.gridy = 5;
		sourceSystemFieldGridBagConstraints.ipadx = 117;
		sourceSystemFieldGridBagConstraints.anchor = GridBagConstraints.WEST;
		sourceSystemFieldGridBagConstraints.insets = new Insets(10, 0, 0, 0);
		this.add(sourceSystemCombo, sourceSystemFieldGridBagConstraints);

		// checkbox for enabling/disabling the SWISS TIMING interface (not added to the panel)
		swissTimingCheckBox = new JCheckBox("Enable SWISS TIMING interface");
		GridBagConstraints swissTimingCheckBoxGridBagConstraints = new GridBagConstraints();
		swissTimingCheckBoxGridBagConstraints.gridx = 0;
		swissTimingCheckBoxGridBagConstraints.gridy = 6;
		swissTimingCheckBoxGridBagConstraints.ipadx = 117;
		swissTimingCheckBoxGridBagConstraints.anchor = GridBagConstraints.WEST;
		swissTimingCheckBoxGridBagConstraints.insets = new Insets(10, 0, 0, 0);
		// Attached just as for MATCH INFO, so the mutual-exclusion check applies whenever this box
		// becomes selected.
		swissTimingCheckBox.addItemListener(new SwissTimingToggleListener(this));

		// label "Receive RES protocol messages"
		GridBagConstraints swissTimingReceiveLabelGridBagConstraints = new GridBagConstraints();
		swissTimingReceiveLabelGridBagConstraints.gridx = 0;
		swissTimingReceiveLabelGridBagConstraints.gridy = 7;
		swissTimingReceiveLabelGridBagConstraints.ipadx = 117;
		swissTimingReceiveLabelGridBagConstraints.anchor = GridBagConstraints.WEST;
		swissTimingReceiveLabelGridBagConstraints.insets = new Insets(10, 0, 0, 0);
		swissTimingReceiveLabel = new JLabel("Receive RES protocol messages via UDP:");
		// Swiss Timing components take their enabled state from the separate "swiss_timing" flag,
		// which saveSettings always stores as false.
		swissTimingReceiveLabel.setEnabled(Settings.getInstance().getBoolean("swiss_timing"));
		swissTimingReceiveLabel.setFont(font);

		// label for UDP host / IP address of the SWISS TIMING interface
		swissTimingIpLabel = new JLabel("Localhost");
		swissTimingIpLabel.setToolTipText("IP address of this computer. Must be entered in the configuration file of the SWISS TIMING scoring computer!");
		swissTimingIpLabel.setEnabled(Settings.getInstance().getBoolean("swiss_timing"));

		// text field for UDP host / IP address of the SWISS TIMING interface
		swissTimingIpField = new JTextField(50);
		swissTimingIpField.setToolTipText("IP address of this computer. Must be entered in the configuration file of the SWISS TIMING scoring computer!");
		swissTimingIpField.setEnabled(Settings.getInstance().getBoolean("swiss_timing"));
		ip = "";
		try {
			// The local ip variable is reused here, with the same null-or-blank fallback to the
			// local host address as for the MATCH INFO host.
			if (org.belrerio.vr.model.settings.AppSettings.getSwissTimingUdpHost() == null || org.belrerio.vr.model.settings.AppSettings.getSwissTimingUdpHost().trim().equals("")) {
				ip = InetAddress.getLocalHost().getHostAddress();
			} else {
				ip = org.belrerio.vr.model.settings.AppSettings.getSwissTimingUdpHost().trim();
			}
			swissTimingIpField.setText(ip);
		} catch (Exception e1) {
			// NOP
		}
		GridBagConstraints swissTimingIpLabelGridBagConstraints = new GridBagConstraints();
		swissTimingIpLabelGridBagConstraints.gridx = 0;
		swissTimingIpLabelGridBagConstraints.gridy = 8;
		swissTimingIpLabelGridBagConstraints.ipadx = 117;
		swissTimingIpLabelGridBagConstraints.anchor = GridBagConstraints.WEST;
		swissTimingIpLabelGridBagConstraints.insets = new Insets(10, 0, 0, 0);
		GridBagConstraints swissTimingIpFieldGridBagConstraints = new GridBagConstraints();
		swissTimingIpFieldGridBagConstraints.gridx = 1;
		swissTimingIpFieldGridBagConstraints.gridy = 8;
		swissTimingIpFieldGridBagConstraints.ipadx = 117;
		swissTimingIpFieldGridBagConstraints.anchor = GridBagConstraints.WEST;
		swissTimingIpFieldGridBagConstraints.insets = new Insets(10, 0, 0, 0);

		// label for UDP port of the SWISS TIMING interface
		swissTimingUdpPortLabel = new JLabel("UDP port");
		swissTimingUdpPortLabel.setToolTipText("UDP port must be entered in the configuration file of the SWISS TIMING scoring computer!");
		swissTimingUdpPortLabel.setEnabled(Settings.getInstance().getBoolean("swiss_timing"));

		// text field for UDP port of the SWISS TIMING interface
		swissTimingUdpPortField = new JTextField(50);
		swissTimingUdpPortField.setToolTipText("UDP port must be entered in the configuration file of the SWISS TIMING scoring computer!");
		swissTimingUdpPortField.setEnabled(Settings.getInstance().getBoolean("swiss_timing"));
		try {
			swissTimingUdpPortField.setText(org.belrerio.vr.model.settings.AppSettings.getSwissTimingUdpPort().trim());
		} catch (Exception e) {
			// NOP
		}
		GridBagConstraints swissTimingUdpPortLabelGridBagConstraints = new GridBagConstraints();
		swissTimingUdpPortLabelGridBagConstraints.gridx = 0;
		swissTimingUdpPortLabelGridBagConstraints.gridy = 9;
		swissTimingUdpPortLabelGridBagConstraints.ipadx = 117;
		swissTimingUdpPortLabelGridBagConstraints.anchor = GridBagConstraints.WEST;
		swissTimingUdpPortLabelGridBagConstraints.insets = new Insets(10, 0, 0, 0);
		GridBagConstraints swissTimingUdpPortFieldGridBagConstraints = new GridBagConstraints();
		swissTimingUdpPortFieldGridBagConstraints.gridx = 1;
		swissTimingUdpPortFieldGridBagConstraints.gridy = 9;
		swissTimingUdpPortFieldGridBagConstraints.ipadx = 117;
		swissTimingUdpPortFieldGridBagConstraints.anchor = GridBagConstraints.WEST;
		swissTimingUdpPortFieldGridBagConstraints.insets = new Insets(10, 0, 0, 0);
		
		// label "Send VRR protocol messages"
		GridBagConstraints swissTimingSendLabelGridBagConstraints = new GridBagConstraints();
		swissTimingSendLabelGridBagConstraints.gridx = 0;
		swissTimingSendLabelGridBagConstraints.gridy = 10;
		swissTimingSendLabelGridBagConstraints.ipadx = 117;
		swissTimingSendLabelGridBagConstraints.anchor = GridBagConstraints.WEST;
		swissTimingSendLabelGridBagConstraints.insets = new Insets(10, 0, 0, 0);
		swissTimingSendLabel = new JLabel("Send VRR protocol messages via TCP:");
		swissTimingSendLabel.setEnabled(Settings.getInstance().getBoolean("swiss_timing"));
		// matchInfoReceiveLabel already carries the bold font set above, so this builds a font
		// equal to font.
		Font font2 = new Font(matchInfoReceiveLabel.getFont().getFontName(), Font.BOLD, matchInfoReceiveLabel.getFont().getSize());
		swissTimingSendLabel.setFont(font2);

		// label for TCP server of the SWISS TIMING interface
		swissTimingTcpServerLabel = new JLabel("TCP server");
		swissTimingTcpServerLabel.setToolTipText("IP address of the Swiss Timing computer");
		swissTimingTcpServerLabel.setEnabled(Settings.getInstance().getBoolean("swiss_timing"));

		// text field for TCP server of the SWISS TIMING interface
		swissTimingTcpServerField = new JTextField(50);
		swissTimingTcpServerField.setToolTipText("IP address of the Swiss Timing computer");
		swissTimingTcpServerField.setEnabled(Settings.getInstance().getBoolean("swiss_timing"));
		try {
			// Unlike the UDP hosts there is no local-address fallback: a null or blank stored
			// server leaves the field empty, otherwise the field shows the trimmed value.
			if (org.belrerio.vr.model.settings.AppSettings.getSwissTimingTcpServer() == null || org.belrerio.vr.model.settings.AppSettings.getSwissTimingTcpServer().trim().equals("")) {
				swissTimingTcpServerField.setText("");
			} else {
				swissTimingTcpServerField.setText(org.belrerio.vr.model.settings.AppSettings.getSwissTimingTcpServer().trim());
			}
		} catch (Exception e) {
			// NOP
		}
		GridBagConstraints swissTimingTcpServerLabelGridBagConstraints = new GridBagConstraints();
		swissTimingTcpServerLabelGridBagConstraints.gridx = 0;
		swissTimingTcpServerLabelGridBagConstraints.gridy = 11;
		swissTimingTcpServerLabelGridBagConstraints.ipadx = 117;
		swissTimingTcpServerLabelGridBagConstraints.anchor = GridBagConstraints.WEST;
		swissTimingTcpServerLabelGridBagConstraints.insets = new Insets(10, 0, 0, 0);
		GridBagConstraints swissTimingTcpServerFieldGridBagConstraints = new GridBagConstraints();
		swissTimingTcpServerFieldGridBagConstraints.gridx = 1;
		swissTimingTcpServerFieldGridBagConstraints.gridy = 11;
		swissTimingTcpServerFieldGridBagConstraints.ipadx = 117;
		swissTimingTcpServerFieldGridBagConstraints.anchor = GridBagConstraints.WEST;
		swissTimingTcpServerFieldGridBagConstraints.insets = new Insets(10, 0, 0, 0);

		// label for TCP port of the SWISS TIMING interface
		swissTimingTcpPortLabel = new JLabel("TCP port");
		swissTimingTcpPortLabel.setToolTipText("TCP port of the Swiss Timing computer");
		swissTimingTcpPortLabel.setEnabled(Settings.getInstance().getBoolean("swiss_timing"));

		// text field for TCP port of the SWISS TIMING interface
		swissTimingTcpPortField = new JTextField(50);
		swissTimingTcpPortField.setToolTipText("TCP port of the Swiss Timing computer");
		swissTimingTcpPortField.setEnabled(Settings.getInstance().getBoolean("swiss_timing"));
		try {
			// As with the other port fields, a null stored value makes trim throw and the field
			// stays empty.
			swissTimingTcpPortField.setText(org.belrerio.vr.model.settings.AppSettings.getSwissTimingTcpPort().trim());
		} catch (Exception e) {
			// NOP
		}
		GridBagConstraints swissTimingTcpPortLabelGridBagConstraints = new GridBagConstraints();
		swissTimingTcpPortLabelGridBagConstraints.gridx = 0;
		swissTimingTcpPortLabelGridBagConstraints.gridy = 12;
		swissTimingTcpPortLabelGridBagConstraints.ipadx = 117;
		swissTimingTcpPortLabelGridBagConstraints.anchor = GridBagConstraints.WEST;
		swissTimingTcpPortLabelGridBagConstraints.insets = new Insets(10, 0, 0, 0);
		GridBagConstraints swissTimingTcpPortFieldGridBagConstraints = new GridBagConstraints();
		swissTimingTcpPortFieldGridBagConstraints.gridx = 1;
		swissTimingTcpPortFieldGridBagConstraints.gridy = 12;
		swissTimingTcpPortFieldGridBagConstraints.ipadx = 117;
		swissTimingTcpPortFieldGridBagConstraints.anchor = GridBagConstraints.WEST;
		swissTimingTcpPortFieldGridBagConstraints.insets = new Insets(10, 0, 0, 0);

		// spacer panel to fill in the remaining vertical space
		spacerPanel = new JPanel();
		// The weights of 1.0, against the default 0 on every other constraint in this panel, give
		// this filler all surplus space. That keeps the rows above packed toward the top-left
		// instead of centred.
		GridBagConstraints spacerPanelGridBagConstraints = new GridBagConstraints();
		spacerPanelGridBagConstraints.gridx = 0;
		spacerPanelGridBagConstraints.gridy = 13;
		spacerPanelGridBagConstraints.fill = GridBagConstraints.BOTH;
		spacerPanelGridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		spacerPanelGridBagConstraints.weightx = 1.0;
		spacerPanelGridBagConstraints.weighty = 1.0;
		this.add(spacerPanel, spacerPanelGridBagConstraints);
	}

	/**
	 * Reloads only the MATCH INFO checkbox, TCP port and source system from Settings; the host and
	 * UDP port fields keep what the constructor put in them.
	 */
	@Override
	public void loadSettings() {
		Settings settings = Settings.getInstance();
		// Clearing the Swiss box first matters: if it were still selected when the MATCH INFO box
		// is set, the MATCH INFO listener would show an error and undo the selection.
		swissTimingCheckBox.setSelected(false);
		// A change of selection fires MatchInfoToggleListener, which posts the matching Enable or
		// Disable runnable. Setting an already-unselected box to false fires nothing, and the
		// fields keep their constructor state.
		matchInfoCheckBox.setSelected(settings.getBoolean("match_info"));
		matchInfoTcpPortField.setText(settings.getString("match_info_tcpport"));
		sourceSystemCombo.setSelectedItem(settings.getString("match_info_source_system"));
	}

	/**
	 * Always reports valid; host checks happen inside saveSettings, which substitutes a fallback
	 * rather than refusing to save.
	 */
	@Override
	public boolean isInputValid() {
		return true;
	}

	/**
	 * Settings are written and saved first. Hosts and ports then go to AppSettings and the MainApp
	 * properties, and last the network links are restarted from the checkbox states.
	 */
	@Override
	public void saveSettings() {
		Settings settings = Settings.getInstance();
		// Stored as false whatever the Swiss checkbox shows, matching loadSettings, which always
		// clears that box.
		settings.setBoolean("swiss_timing", false);
		settings.setBoolean("match_info", matchInfoCheckBox.isSelected());
		settings.setString("match_info_tcpport", matchInfoTcpPortField.getText().trim());
		// The cast holds because the combo only ever receives String items.
		settings.setString("match_info_source_system", (String) sourceSystemCombo.getSelectedItem());
		// Settings are saved here, before any of the AppSettings and MainApp property writes
		// below.
		settings.save();
		
		// The port text is stored as typed after trimming, with no numeric or range check.
		String port = swissTimingUdpPortField.getText().trim();
		MainApp.getInstance().getProperties().setProperty("swisstimingudpport", port);
		// The host is checked only while the Swiss box is selected. If the box is selected and the
		// field holds "abc", the error is shown and this machine's address is stored; if the box
		// is cleared, "abc" is stored unchanged.
		if (swissTimingCheckBox.isSelected() && !IpAddressValidator.isValidIpv4(swissTimingIpField.getText().trim())) {
			try {
				// The local address is looked up while the message is built, so if getLocalHost
				// fails no dialog appears and the stored host stays as it was.
				new ErrorDialog("SWISS TIMTING interface: Invalid IPv4 address of UDP host! " + InetAddress.getLocalHost().getHostAddress()
						+ " will be used.");
				org.belrerio.vr.model.settings.AppSettings.setSwissTimingUdpHost(InetAddress.getLocalHost().getHostAddress());
			} catch (UnknownHostException e) {
				e.printStackTrace();
			}
		} else {
			// Reached when the box is cleared or the address passes isValidIpv4.
			org.belrerio.vr.model.settings.AppSettings.setSwissTimingUdpHost(swissTimingIpField.getText().trim());
		}
		// Stored after trimming without validation, like the Swiss ports.
		org.belrerio.vr.model.settings.AppSettings.setMatchInfoUdpPort(matchInfoUdpPortField.getText().trim());
		// Same rule as for the Swiss host, but keyed on the MATCH INFO checkbox.
		if (matchInfoCheckBox.isSelected() && !IpAddressValidator.isValidIpv4(matchInfoIpField.getText().trim())) {
			try {
				new ErrorDialog("MATCH INFO interface: Invalid IPv4 address of UDP host! " + InetAddress.getLocalHost().getHostAddress()
						+ " will be used.");
				org.belrerio.vr.model.settings.AppSettings.setMatchInfoUdpHost(InetAddress.getLocalHost().getHostAddress());
			} catch (UnknownHostException e) {
				e.printStackTrace();
			}
		} else {
			org.belrerio.vr.model.settings.AppSettings.setMatchInfoUdpHost(matchInfoIpField.getText().trim());
		}
		port = swissTimingTcpPortField.getText().trim();
		MainApp.getInstance().getProperties().setProperty("swisstimingtcpport", port);
		// An invalid server while the Swiss box is selected is stored as an empty string, with no
		// local-address substitute.
		if (swissTimingCheckBox.isSelected() && !IpAddressValidator.isValidIpv4(swissTimingTcpServerField.getText().trim())) {
			new ErrorDialog("Invalid IPv4 address of TCP server!");
			org.belrerio.vr.model.settings.AppSettings.setSwissTimingTcpServer("");
		} else {
			org.belrerio.vr.model.settings.AppSettings.setSwissTimingTcpServer(swissTimingTcpServerField.getText().trim());
		}
		// Called once, after all property writes above.
		MainApp.getInstance().saveProperties();
		// All four links are closed whatever the checkboxes show, so an interface whose box is now
		// cleared stays stopped, and a selected one is restarted rather than left running.
		MainApp.getInstance().closeUdpTiming();
		MainApp.getInstance().closeUdpMatchInfo();
		MainApp.getInstance().closeTcpTiming();
		MainApp.getInstance().closeTcpServer();
		if (swissTimingCheckBox.isSelected()) {
			// Only the Swiss links start for this box; MATCH INFO startup below is checked on its
			// own, though the toggle listeners keep both boxes from being selected at once.
			MainApp.getInstance().startUdpTiming(false);
			MainApp.getInstance().startTcpTiming(false);
		}
		if (matchInfoCheckBox.isSelected()) {
			MainApp.getInstance().startUdpMatchInfo(false);
			String daedoItem = "Daedo TkStrike";
			// Reads the source system back from Settings, where it was just stored from the combo.
			// The TCP server is started only for "Daedo TkStrike", so with "SET" only the UDP
			// MATCH INFO link runs.
			if (Settings.getInstance().getString("match_info_source_system").equals(daedoItem)) {
				MainApp.getInstance().startTcpServer(false);
			}
		}
	}
}
