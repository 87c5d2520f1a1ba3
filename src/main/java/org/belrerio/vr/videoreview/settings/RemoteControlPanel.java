/*
 * Builds the remote control settings tab and moves its state between the widgets and the stored
 * settings. The constructor lays out the checkboxes and port field in a GridBag panel at the top,
 * the client address list in the middle and the remove/IP/add row at the bottom. It sets the
 * widgets' enabled states from the stored flags and fills the list from the stored comma-separated
 * client string. Checkbox item listeners queue tasks that enable or disable groups of widgets,
 * reaching them through the package-private fields. isInputValid checks the port and, in master
 * mode, each client address; saveSettings writes everything back and then closes and restarts
 * remote control.
 */
package org.belrerio.vr.videoreview.settings;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.belrerio.vr.app.startup.MainApp;
import org.belrerio.vr.model.settings.AppSettings;
import org.belrerio.vr.ui.splash.ErrorDialog;
import org.belrerio.vr.util.IpAddressValidator;

public final class RemoteControlPanel
        extends ConfigPanel
        implements ListSelectionListener {

    /**
     * These are package-private so the toggle listeners and their enable/disable tasks in this
     * package can reach them through their panel reference.
     */
    JLabel udpPortLabel;
    JLabel clientsLabel;
    JTextField udpPortField;
    private JPanel fillerPanel;
    JCheckBox remoteControlCheckBox;
    JCheckBox masterCheckBox;

    /**
     * clientListModel holds the addresses shown by clientList; joinClients reads it back as one
     * comma-separated string for saving and validation.
     */
    JList clientList;
    DefaultListModel clientListModel;

    JButton removeButton;

    private JButton addButton;
    JTextField ipField;
    JPanel buttonsPanel;
    JScrollPane clientScrollPane;

    public RemoteControlPanel() {
        final GridBagLayout layout = new GridBagLayout();
        final JPanel panel = new JPanel();

        panel.setLayout(layout);

        setLayout(new BorderLayout());

        remoteControlCheckBox = new JCheckBox("Enable REMOTE CONTROL interface");

        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.ipadx = 117;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(10, 0, 0, 0);
        remoteControlCheckBox.addItemListener(new RemoteControlToggleListener(this));
        panel.add(remoteControlCheckBox, c);

        udpPortLabel = new JLabel("UDP port");
        udpPortLabel.setToolTipText("UDP port on which this computer can be remote controlled. \nIn MASTER mode, this port is used for all configured clients below.");
        // The starting enabled states come from the stored remote_control flag, so the tab opens
        // in a consistent state before any checkbox event fires.
        udpPortLabel.setEnabled(Settings.getInstance().getBoolean("remote_control"));
        udpPortField = new JTextField(50);
        udpPortField.setEnabled(Settings.getInstance().getBoolean("remote_control"));
        try {
            // If reading or trimming the stored port throws, the empty catch leaves the field
            // blank.
            udpPortField.setText(AppSettings.getRemoteControlUdpPort().trim());
        } catch (Exception ex) {
        }

        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 1;
        c.ipadx = 117;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(10, 0, 0, 0);
        panel.add(udpPortLabel, c);

        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 1;
        c.ipadx = 117;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(10, 0, 0, 0);
        panel.add(udpPortField, c);

        masterCheckBox = new JCheckBox("Enable MASTER");
        masterCheckBox.setToolTipText("Sets this computer as the remote control MASTER, which means that this computer sends the commands to the configured clients below.");
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 2;
        c.ipadx = 117;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(10, 0, 0, 0);
        masterCheckBox.addItemListener(new MasterToggleListener(this));
        panel.add(masterCheckBox, c);
        masterCheckBox.setEnabled(Settings.getInstance().getBoolean("remote_control"));

        clientsLabel = new JLabel("Remote Control clients (IPv4 adresses)");
        clientsLabel.setToolTipText("IPv4 addresses of the VR computers, that you want to control remotely");
        // The client widgets follow the stored master flag, not the remote control flag.
        clientsLabel.setEnabled(Settings.getInstance().getBoolean("remote_control_master"));
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 3;
        c.ipadx = 117;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(10, 0, 0, 0);
        panel.add(clientsLabel, c);

        fillerPanel = new JPanel();
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 4;
        // The filler takes all spare space (weights 1, fill BOTH), which keeps the rows above
        // packed at the top-left.
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.weightx = 1;
        c.weighty = 1;
        panel.add(fillerPanel, c);

        add(panel, BorderLayout.NORTH);

        // Create a list model for the IP adresses.
        clientListModel = new DefaultListModel();

        // Create the list of IP adresses.
        clientList = new JList(clientListModel);
        clientList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        clientList.addListSelectionListener(this);
        clientList.setVisibleRowCount(5);
        clientScrollPane = new JScrollPane(clientList);
        // A width of 0 only sets the preferred width; in BorderLayout CENTER the pane is stretched
        // to the panel's width, and 100 sets its preferred height.
        clientScrollPane.setPreferredSize(new Dimension(0,100));

        // Create Buttons
        addButton = new JButton("Add");
        addButton.setActionCommand("Add");
        addButton.addActionListener(new AddAddressListener(this));

        removeButton = new JButton("Remove");
        removeButton.setActionCommand("Remove");
        removeButton.addActionListener(new RemoveAddressListener(this));

        ipField = new JTextField(50);

        buttonsPanel = new JPanel();
        buttonsPanel.setLayout(new BoxLayout(buttonsPanel, BoxLayout.LINE_AXIS));
        // buttonsPanel has no children yet, so this call only sets the panel itself; the later
        // call, made after the row is filled, also reaches the buttons and the IP field.
        setTreeEnabled(buttonsPanel, Settings.getInstance().getBoolean("remote_control_master"));
        buttonsPanel.add(removeButton);
        buttonsPanel.add(Box.createHorizontalStrut(5));
        buttonsPanel.add(new JSeparator(SwingConstants.VERTICAL));
        buttonsPanel.add(Box.createHorizontalStrut(5));
        buttonsPanel.add(new JLabel("IP"));
        buttonsPanel.add(ipField);
        buttonsPanel.add(addButton);
        buttonsPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        add(clientScrollPane, BorderLayout.CENTER);
        add(buttonsPanel, BorderLayout.PAGE_END);

        setTreeEnabled(clientScrollPane, Settings.getInstance().getBoolean("remote_control_master"));
        setTreeEnabled(buttonsPanel, Settings.getInstance().getBoolean("remote_control_master"));

        loadClients(AppSettings.getRemoteControlClientUrls());
    }

    @Override
    public final void valueChanged(ListSelectionEvent e) {
        // Intermediate events while the selection is still changing are skipped, so only the final
        // selection updates the remove button; an index of -1 means nothing is selected.
        if (e.getValueIsAdjusting() == false) {

            if (clientList.getSelectedIndex() == -1) {
                //No selection, disable the remove button.
                removeButton.setEnabled(false);

            } else {
                //Selection, enable the remove button.
                removeButton.setEnabled(true);
            }
        }
    }

    private void loadClients(String clients) {
        try {
            // Entries are split on commas, and blank ones are skipped, but kept entries are stored
            // untrimmed, so ' a, b' adds ' a' and ' b'. A null argument makes split throw, and the
            // catch leaves the model unchanged.
            String[] clientArray = clients.split(",");

            for (int i = 0; i < clientArray.length; i++) {
                if (!clientArray[i].trim().equals("")) {
                    clientListModel.addElement(clientArray[i]);
                }
            }

        } catch (Exception ex) {
        }
    }

    /**
     * Joins the model entries with commas and no spaces: entries a and b give 'a,b', a single
     * entry gives no comma, and an empty model gives an empty string.
     */
    private String joinClients() {
        String clients = "";

        for (int i = 0; i < clientListModel.getSize(); i++) {
            if (i == 0) {
                clients += clientListModel.get(i);
            } else {
                clients += "," + clientListModel.get(i);
            }
        }

        return clients;
    }

    /**
     * Sets the component, then recurses depth-first into every child of a Container, so on a
     * scroll pane it also reaches the viewport, the list and the scroll bars.
     */
    public static void setTreeEnabled(final Component component, boolean enabled) {
        component.setEnabled(enabled);

        if (component instanceof Container) {
            for (final Component child : ((Container) component).getComponents()) {
                setTreeEnabled(child, enabled);
            }
        }
    }

    @Override
    public final void loadSettings() {
        final Settings settings = Settings.getInstance();

        // setSelected fires the checkbox item listeners when the state changes, so loading also
        // queues the matching enable or disable task.
        remoteControlCheckBox.setSelected(settings.getBoolean("remote_control"));
        masterCheckBox.setSelected(settings.getBoolean("remote_control_master"));
    }

    @Override
    public final void saveSettings() {
        final Settings settings = Settings.getInstance();

        // The two flags go to Settings and are saved first; the port and the client list go to
        // AppSettings and the MainApp properties, which are saved separately.
        settings.setBoolean("remote_control", remoteControlCheckBox.isSelected());
        settings.setBoolean("remote_control_master", masterCheckBox.isSelected());
        settings.save();

        AppSettings.setRemoteControlUdpPort(udpPortField.getText().trim());

        String clients = joinClients();

        MainApp.getInstance().getProperties().setProperty("remotecontrolclienturls", clients);

        MainApp.getInstance().saveProperties();

        // The receiver is closed on every save and brought back, either as master targets or as a
        // plain receiver, only when remote control is selected, so clearing the checkbox leaves it
        // closed.
        MainApp.getInstance().closeRemoteReceiver();

        if (remoteControlCheckBox.isSelected()) {

            if (masterCheckBox.isSelected()) {
                MainApp.getInstance();
                // Integer.valueOf throws NumberFormatException if the trimmed port text is not a
                // decimal integer; master mode configures the targets instead of starting the
                // receiver.
                MainApp.configureTargets(joinClients(), Integer.valueOf(udpPortField.getText().trim()));

            } else {
                MainApp.getInstance().startRemoteReceiver(false);
            }
        }
    }

    @Override
    public final boolean isInputValid() {
        boolean result = true;
        boolean resultIp = true;

        // The port is checked only when remote control is on; a bad port returns false at once, so
        // client addresses are not checked in that same call.
        if (remoteControlCheckBox.isSelected() && !IpAddressValidator.isValidPort(udpPortField.getText().trim())) {
            result = false;
            new ErrorDialog("Invalid UDP Port: \n"
                    + "Type a number between 1 and 65535");
            return result;
        }

        if (remoteControlCheckBox.isSelected() && masterCheckBox.isSelected()) {
            String notValid = "";

            List<String> remoteControlClients;

            String clientUrls = null;

            clientUrls = joinClients();

                if (clientUrls != null) {

                    // The joined string is split again and each entry trimmed, with blank ones
                    // dropped, giving an unmodifiable list of the addresses to check.
                    String[] urls = clientUrls.split(",");

                    List<String> l = new ArrayList<>();
                    String trimmedUrl;

                    // Collect the trimmed, non-empty entries.

                    for (int i = 0; i < urls.length; i++) {
                        if (urls[i] == null) {
                            trimmedUrl = "";
                        } else {
                            trimmedUrl = urls[i].trim();
                        }

                        if (!trimmedUrl.isEmpty()) {
                            l.add(trimmedUrl);
                        }
                    }

                    remoteControlClients = Collections.unmodifiableList(l);
                } else {
                    remoteControlClients = Collections.emptyList();
                }

            // The loop stops at the first entry that isValidIpv4 rejects and keeps it in notValid;
            // in master mode an empty client list also counts as invalid.
            if (!remoteControlClients.isEmpty()) {

                for (String url : remoteControlClients) {
                    resultIp = IpAddressValidator.isValidIpv4(url);
                    
                    if (!resultIp) {
                        notValid = url;
                        break;
                    }
                }

            } else {
                resultIp = false;
            }

            if (!resultIp) {

                // The generic message covers an empty list; otherwise the dialog names the first
                // rejected entry.
                if (remoteControlClients.isEmpty() || notValid.equals("")) {
                    new ErrorDialog("Invalid Client IP address!");
                }else{
                   new ErrorDialog("Invalid Client IP address: " + notValid); 
                } 
                return resultIp;
            }
        }

        // Reached only when no check failed, including when remote control is off and nothing is
        // checked, so the value is true here.
        return result && resultIp;
    }

}
