/*
 * Exercises each section of the Preferences dialog against the running program and checks the
 * results read back from disk: TestProgram.saved for the properties file, and prefs for the Java
 * preferences XML. Each test opens the dialog from the menu, selects a section and changes fields
 * on the event thread, often through private fields reached by reflection. It then closes with OK
 * or Cancel and polls for side effects such as the tree root, status labels, bound or freed
 * sockets and sent packets. All tests share one window and both stores, and an AfterEach hook
 * clears leftover dialogs.
 */
package org.belrerio.vr.videoreview.settings;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.prefs.Preferences;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;

import org.apache.commons.io.FileUtils;
import org.belrerio.vr.TestProgram;
import org.belrerio.vr.app.startup.MainApp;
import org.belrerio.vr.colorpicker.ColorButton;
import org.belrerio.vr.remote.RemoteControlApi;
import org.belrerio.vr.videoreview.BrowserWindow;
import org.belrerio.vr.videoreview.CameraReviewPanel;
import org.belrerio.vr.videoreview.PreferencesDialog;
import org.belrerio.vr.videoreview.VideoViewerWindow;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J11-J20: Preferences from the main menu; both stores read back from disk as a new start reads them. */
class PreferencesTest
{
	/**
	 * Set once in start; every test opens its dialogs from this window's menu.
	 */
	static BrowserWindow window;

	@BeforeAll
	static void start() throws Exception
	{
		// The node is cleared and flushed before the program starts, so keyed settings from
		// earlier runs are gone both in memory and in the file that prefs parses.
		Preferences node = Preferences.userRoot().node("/org/belrerio/vr/resources/prefs/Settings");
		node.clear();
		node.flush();
		window = TestProgram.start();
	}

	/** J11 menu Preferences, seven sections; J20 Cancel saves nothing */
	@Test
	void opensFromTheMenuAndCancelKeepsTheOldValues() throws Exception
	{
		PreferencesDialog dialog = open();
		assertTrue(dialog.isModal());
		JList<?> sections = find(dialog, JList.class, 0);
		List<Object> names = new ArrayList<>();
		for (int i = 0; i < sections.getModel().getSize(); i++)
			names.add(sections.getModel().getElementAt(i));
		// The list holds the seven section names plus a trailing empty entry, and the assertion
		// pins their exact order.
		assertEquals(Arrays.asList("General", "Recording", "Review", "IP-Cameras", "SET", "Interfaces", "Remote Control", ""), names);
		assertTrue(section(dialog, "Remote Control", RemoteControlPanel.class).isShowing());

		ViewerSettingsPanel review = section(dialog, "Review", ViewerSettingsPanel.class);
		String jumpBack = TestProgram.saved().getProperty("jumpbacktime");
		String quarterView = prefs().get("quarter_view");
		// Both edits are made on the event thread before Cancel. Afterwards each store must still
		// hold its earlier value.
		TestProgram.onEdt(() -> {
			this.<JTextField>field(review, "jumpBackField").setText("3");
			review.quarterViewBox.doClick();
			return null;
		});
		close(dialog, "Cancel");
		assertEquals(jumpBack, TestProgram.saved().getProperty("jumpbacktime"));
		assertEquals(quarterView, prefs().get("quarter_view"));
		// Reopening shows the stored value, not the cancelled edit, which shows the panel is
		// reloaded on each open.
		assertEquals(jumpBack, this.<JTextField>field(section(open(), "Review", ViewerSettingsPanel.class), "jumpBackField").getText());
		close(dialog(), "Cancel");
	}

	/** J12 folder choosers; saving makes the missing props/ folder */
	@Test
	void generalFoldersAreChosenSavedAndTheTreeReRooted() throws Exception
	{
		// Absolute paths, because the stored settings and the tree root are compared as exact path
		// strings.
		File[] dirs = { new File("chosen/output").getAbsoluteFile(), new File("chosen/export").getAbsoluteFile(),
				new File("chosen/archive").getAbsoluteFile() };
		PreferencesDialog dialog = open();
		RecordingSettingsPanel general = section(dialog, "General", RecordingSettingsPanel.class);
		for (int i = 0; i < 3; i++)
		{
			dirs[i].mkdirs();
			List<AbstractButton> buttons = new ArrayList<>();
			collect(general, AbstractButton.class, buttons);
			// Keeps only the ".." buttons. The i-th one in depth-first order must belong to
			// dirs[i], so the order output, export, archive follows the panel's layout order.
			buttons.removeIf(b -> !"..".equals(b.getText()));
			// Posted rather than run, because the file chooser is modal and would block this
			// thread.
			EventQueue.invokeLater(buttons.get(i)::doClick);
			File dir = dirs[i];
			TestProgram.waitFor(() -> fileChooser() != null, 5000);
			TestProgram.onEdt(() -> {
				fileChooser().setSelectedFile(dir);
				fileChooser().approveSelection();
				return null;
			});
		}
		// The archive field is set last, so once it matches, all three choosers have returned.
		TestProgram.waitFor(() -> general.archiveDirField.getText().equals(dirs[2].getPath()), 5000);
		assertEquals(dirs[0].getPath(), general.recordingDirField.getText());
		FileUtils.deleteDirectory(new File("props"));
		ok(dialog);
		Properties saved = TestProgram.saved();
		assertEquals(dirs[0].getPath(), saved.getProperty("outputDir"));
		assertEquals(dirs[1].getPath(), saved.getProperty("defaultexportpath"));
		assertEquals(dirs[2].getPath(), saved.getProperty("defaultarchivepath"));
		// The tree model is read on the event thread. Its root's user object must be the new
		// output folder, which shows the tree was rebuilt on save.
		Object root = TestProgram.onEdt(() -> window.getRecordingTree().getModel().getRoot());
		assertEquals(dirs[0], ((javax.swing.tree.DefaultMutableTreeNode) root).getUserObject());
	}

	/** J13 */
	@Test
	void recordingSettingsAreSavedAndShownInTheStatusBar() throws Exception
	{
		PreferencesDialog dialog = open();
		VideoSettingsPanel recording = section(dialog, "Recording", VideoSettingsPanel.class);
		// J25: the GPU box shows beside its label
		assertTrue(TestProgram.onEdt(() -> recording.gpuCheck.isShowing() && TestProgram.text(recording).contains("GPU Acceleration")));
		TestProgram.onEdt(() -> {
			this.<JComboBox<?>>field(recording, "fpsCombo").setSelectedItem("25");
			this.<JTextField>field(recording, "maxRecordingTimeField").setText("12");
			this.<JCheckBox>field(recording, "continuousRecordingCheck").setSelected(true);
			this.<JCheckBox>field(recording, "decklinkCheck").setSelected(true);
			// The combos are set to i * 2, giving 2, 4, 6 and 8, which must come back as
			// delayrecview1 to delayrecview4.
			for (int i = 1; i <= 4; i++)
				this.<JComboBox<?>>field(recording, "camera" + i + "Combo").setSelectedItem(String.valueOf(i * 2));
			return null;
		});
		ok(dialog);
		Properties saved = TestProgram.saved();
		assertEquals("25", saved.getProperty("setvrframerate"));
		assertEquals("12", saved.getProperty("maxrecordingtime"));
		assertEquals("true", saved.getProperty("enabledecklink"));
		assertEquals("2 4 6 8", saved.getProperty("delayrecview1") + " " + saved.getProperty("delayrecview2") + " "
				+ saved.getProperty("delayrecview3") + " " + saved.getProperty("delayrecview4"));
		// Continuous recording is written to the preferences store, not the properties file, so
		// each setting has to be checked in its own store.
		assertEquals("true", prefs().get("continuous_rec"));
		// Polls status label 1 until the framerate saved above appears.
		TestProgram.waitFor(() -> "Record config: 25 fps".equals(window.getStatusPanel().getLabel(1).getText()), 5000);
	}

	/** J14 with the whole-number checks; J20 OK checks before it saves */
	@Test
	void reviewSettingsAreSavedAndTheViewerReDecorated() throws Exception
	{
		File frames = new File("frames");
		frames.mkdirs();
		for (int i = 1; i <= 2; i++)
			ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", new File(frames, i + ".jpg"));
		MainApp.getInstance().openViewer(new ArrayList<>(Arrays.asList("1.jpg", "2.jpg")), 0, frames, 0, 0, new ArrayList<>());
		TestProgram.waitFor(() -> MainApp.getInstance().getViewerWindow() != null && MainApp.getInstance().getViewerWindow().isShowing(), 10000);
		VideoViewerWindow viewer = MainApp.getInstance().getViewerWindow();
		assertFalse(viewer.isUndecorated());

		PreferencesDialog dialog = open();
		ViewerSettingsPanel review = section(dialog, "Review", ViewerSettingsPanel.class);
		TestProgram.onEdt(() -> {
			// Quarter view is first switched off if needed, so the single click below always turns
			// it on. Auto-fit is set just before that click, and the assertion after the block
			// shows that switching quarter view on clears and disables auto-fit.
			if (review.quarterViewBox.isSelected())
				review.quarterViewBox.doClick();
			review.autoFitBox.setSelected(true);
			review.quarterViewBox.doClick();
			for (String box : new String[] { "undecoratedBox", "externalMonitorBox", "imageBufferBox" })
				this.<JCheckBox>field(review, box).setSelected(true);
			this.<JSpinner>field(review, "progressSpinner").setValue(35);
			this.<JTextField>field(review, "jumpBackField").setText("abc");
			this.<JTextField>field(review, "fpsStepField").setText("20");
			return null;
		});
		assertFalse(review.autoFitBox.isSelected() || review.autoFitBox.isEnabled());
		// whole numbers only: the message shows, the dialog stays, nothing is saved
		press(dialog, "OK");
		assertTrue(message().contains("'Seconds to jump back after recording'"));
		assertTrue(dialog.isShowing());
		assertEquals("7", TestProgram.saved().getProperty("jumpbacktime"));
		TestProgram.onEdt(() -> {
			this.<JTextField>field(review, "jumpBackField").setText("5");
			this.<JTextField>field(review, "fpsStepField").setText("abc");
			return null;
		});
		// With jump-back fixed and the FPS step now invalid, the second check fails in the same
		// way and leaves the stored step value alone.
		press(dialog, "OK");
		assertTrue(message().contains("'Fast Forward & Rewind - FPS step size'"));
		assertEquals("10", TestProgram.saved().getProperty("forwardrewindfps"));
		TestProgram.onEdt(() -> {
			this.<JTextField>field(review, "fpsStepField").setText("20");
			return null;
		});
		ok(dialog);
		Properties saved = TestProgram.saved();
		assertEquals("5 20", saved.getProperty("jumpbacktime") + " " + saved.getProperty("forwardrewindfps"));
		Map<String, String> prefs = prefs();
		assertEquals("true true false true true", prefs.get("quarter_view") + " " + prefs.get("undecorated_view") + " "
				+ prefs.get("auto_fit") + " " + prefs.get("external_monitor") + " " + prefs.get("image_buffer"));
		// written as a double by the hidden spinner, read as a whole number by the image loaders
		assertEquals("35.0", prefs.get("progress_repaint"));
		// Settings.getInt reads the stored "35.0" back as 35.
		assertEquals(35, Settings.getInstance().getInt("progress_repaint"));
		// Frame.setUndecorated works only on a window that is not displayable, and the viewer is
		// found both undecorated and hidden afterwards.
		assertTrue(viewer.isUndecorated());
		assertFalse(viewer.isShowing());
	}

	/** J15 */
	@Test
	void ipCameraUrlsAreAddedRemovedAndOffered() throws Exception
	{
		String url = "http://127.0.0.1:8554/cam";
		PreferencesDialog dialog = open();
		CameraList cameras = section(dialog, "IP-Cameras", CameraList.class);
		TestProgram.onEdt(() -> {
			cameras.urlField.setText("no url");
			return null;
		});
		press(cameras, "Add");
		// A string that is not a URL is refused with a message, and the list stays empty.
		assertEquals("Invalid URL!", message());
		assertEquals(0, cameras.listModel.getSize());
		TestProgram.onEdt(() -> {
			cameras.urlField.setText(url);
			return null;
		});
		press(cameras, "Add");
		// The property is polled before OK, because Add saves the list at once.
		TestProgram.waitFor(() -> url.equals(TestProgram.saved().getProperty("setvripcams")), 5000);
		ok(dialog);
		JComboBox<?> combo = window.getCamera1().getCameraCombo();
		// The combo items are read on the event thread; a match needs the "IP cam: " prefix in
		// front of the URL.
		assertTrue(TestProgram.onEdt(() -> {
			for (int i = 0; i < combo.getItemCount(); i++)
				if (String.valueOf(combo.getItemAt(i)).equals("IP cam: " + url))
					return true;
			return false;
		}));

		CameraList again = section(open(), "IP-Cameras", CameraList.class);
		// The reopened list shows the saved URL at index 0.
		assertEquals(url, again.listModel.get(0));
		TestProgram.onEdt(() -> {
			again.list.setSelectedIndex(0);
			return null;
		});
		press(again, "Remove");
		// Remove also saves at once, leaving an empty string in the property.
		TestProgram.waitFor(() -> "".equals(TestProgram.saved().getProperty("setvripcams")), 5000);
		ok(dialog());
	}

	/** J16 and J17 */
	@Test
	void setResultTrackerAndScorerColoursAreSavedAndUsed() throws Exception
	{
		PreferencesDialog dialog = open();
		ScorerSettingsPanel set = section(dialog, "SET", ScorerSettingsPanel.class);
		TestProgram.onEdt(() -> {
			this.<JCheckBox>field(set, "resultTrackerBox").setSelected(true);
			this.<JTextField>field(set, "setUrlField").setText("http://127.0.0.1:8080/vr");
			return null;
		});
		// J17: the colour button opens the picker with five swatches and a preview
		ColorButton scorer1 = find(set, ColorButton.class, 0);
		EventQueue.invokeLater(scorer1::doClick);
		TestProgram.waitFor(() -> colourDialog() != null, 5000);
		JDialog picker = colourDialog();
		JColorChooser chooser = find(picker, JColorChooser.class, 0);
		assertEquals(1, chooser.getChooserPanels().length);
		assertEquals(5, chooser.getChooserPanels()[0].getComponentCount());
		assertTrue(chooser.getPreviewPanel().isShowing());
		// The swatch is found by its background colour; clicking it on the event thread sets the
		// chooser's colour.
		AbstractButton green = (AbstractButton) Arrays.stream(chooser.getChooserPanels()[0].getComponents())
				.filter(c -> c.getBackground().equals(Color.GREEN)).findFirst().get();
		TestProgram.onEdt(() -> {
			green.doClick();
			return null;
		});
		assertEquals(Color.GREEN, chooser.getColor());
		press(picker, "OK");
		TestProgram.waitFor(() -> !picker.isShowing(), 5000);
		ok(dialog);

		Properties saved = TestProgram.saved();
		// The colour is stored as its red, green and blue parts, so Color.GREEN becomes "0,255,0".
		assertEquals("0,255,0", saved.getProperty("colorscorer1"));
		assertEquals("http://127.0.0.1:8080/vr", saved.getProperty("vrresulturl"));
		assertEquals("true", prefs().get("result_panel"));
		// J16: the result panel is shown; the rebuilt scorer button takes the colour read back
		TestProgram.waitFor(() -> window.getScore1() != null && window.getScore1().isShowing(), 5000);
		// teamColor is read by reflection from the rebuilt score button.
		assertEquals(Color.GREEN, field(window.getScore1(), "teamColor"));
		// The component at the NORTH edge of the content pane is checked here: it is visible while
		// the tracker is on and hidden once it is turned off, while the stored colour stays the
		// same.
		Component north = ((java.awt.BorderLayout) window.getContentPane().getLayout()).getLayoutComponent(java.awt.BorderLayout.NORTH);
		assertTrue(north.isVisible());

		PreferencesDialog again = open();
		ScorerSettingsPanel setAgain = section(again, "SET", ScorerSettingsPanel.class);
		TestProgram.onEdt(() -> {
			this.<JCheckBox>field(setAgain, "resultTrackerBox").setSelected(false);
			return null;
		});
		ok(again);
		assertFalse(north.isVisible());
		assertEquals("0,255,0", TestProgram.saved().getProperty("colorscorer1"));
	}

	/** J18 with the address check */
	@Test
	void interfacesRestartTheMatchInfoLinks() throws Exception
	{
		// Both ports are found by binding to port 0 and closing the socket again, so the program
		// can open them later.
		int udp = freeUdpPort(), tcp;
		try (ServerSocket probe = new ServerSocket(0))
		{
			tcp = probe.getLocalPort();
		}
		PreferencesDialog dialog = open();
		ScoringInterfacePanel interfaces = section(dialog, "Interfaces", ScoringInterfacePanel.class);
		TestProgram.onEdt(() -> {
			interfaces.matchInfoCheckBox.setSelected(true);
			interfaces.matchInfoUdpPortField.setText(String.valueOf(udp));
			interfaces.sourceSystemCombo.setSelectedItem("Daedo TkStrike");
			interfaces.matchInfoTcpPortField.setText(String.valueOf(tcp));
			// 300 is outside the 0 to 255 range of an IPv4 octet, so this address is refused.
			interfaces.matchInfoIpField.setText("300.1.1.1");
			return null;
		});
		// an invalid host is replaced by this computer's address (127.0.0.1 here)
		String local = InetAddress.getLocalHost().getHostAddress();
		press(dialog, "OK");
		assertEquals("MATCH INFO interface: Invalid IPv4 address of UDP host! " + local + " will be used.", message());
		TestProgram.waitFor(() -> !dialog.isShowing(), 5000);
		Properties saved = TestProgram.saved();
		assertEquals(local + " " + udp, saved.getProperty("matchinfoudphost") + " " + saved.getProperty("matchinfoudpport"));
		Map<String, String> prefs = prefs();
		assertEquals("true Daedo TkStrike " + tcp, prefs.get("match_info") + " " + prefs.get("match_info_source_system") + " "
				+ prefs.get("match_info_tcpport"));
		// A failed bind shows that the program holds the UDP port, and a successful connect shows
		// that it is listening on the TCP port.
		TestProgram.waitFor(() -> !canBind(local, udp), 5000);
		new Socket(InetAddress.getLocalHost(), tcp).close();

		// OK again: the old links are closed before the new ones start, each once
		ok(open());
		TestProgram.waitFor(() -> !canBind(local, udp), 5000);
		new Socket(InetAddress.getLocalHost(), tcp).close();
		PreferencesDialog off = open();
		ScoringInterfacePanel offPanel = section(off, "Interfaces", ScoringInterfacePanel.class);
		TestProgram.onEdt(() -> {
			offPanel.matchInfoCheckBox.setSelected(false);
			return null;
		});
		ok(off);
		// With the interface switched off, the UDP port can be bound again, and a TCP server binds
		// the same port, so both links were closed.
		TestProgram.waitFor(() -> canBind(local, udp), 5000);
		try (ServerSocket free = new ServerSocket(tcp, 1, InetAddress.getLocalHost()))
		{
			assertEquals(tcp, free.getLocalPort());
		}
		// No message dialog may be left over from the whole sequence.
		assertNull(optionPane());
	}

	/** J19 with the port and address checks */
	@Test
	void remoteControlStartsTheReceiverOrSetsTheTargets() throws Exception
	{
		int port = freeUdpPort();
		String local = InetAddress.getLocalHost().getHostAddress();
		PreferencesDialog dialog = open();
		RemoteControlPanel remote = section(dialog, "Remote Control", RemoteControlPanel.class);
		TestProgram.onEdt(() -> {
			remote.remoteControlCheckBox.setSelected(true);
			remote.masterCheckBox.setSelected(true);
			remote.udpPortField.setText("abc");
			remote.ipField.setText("999.1.1.1");
			return null;
		});
		press(remote, "Add");
		assertEquals("Invalid IP address!", message());
		assertEquals(Arrays.asList("127.0.0.1"), Arrays.asList(remote.clientListModel.toArray()));
		TestProgram.onEdt(() -> {
			remote.masterCheckBox.setSelected(false);
			return null;
		});
		// With master off, OK checks the UDP port field, finds "abc" and keeps the dialog open.
		press(dialog, "OK");
		assertTrue(message().startsWith("Invalid UDP Port"));
		assertTrue(dialog.isShowing());
		TestProgram.onEdt(() -> {
			remote.udpPortField.setText(String.valueOf(port));
			return null;
		});
		ok(dialog);
		Properties saved = TestProgram.saved();
		assertEquals(port + " 127.0.0.1", saved.getProperty("remotecontroludpport") + " " + saved.getProperty("remotecontrolclienturls"));
		assertEquals("true false", prefs().get("remote_control") + " " + prefs().get("remote_control_master"));
		// client: the receiver listens on the port
		TestProgram.waitFor(() -> !canBind(local, port), 5000);
		TestProgram.waitFor(() -> window.getStatusPanel().getLabel(3).getText().contains("REMOTE CONTROL active"), 5000);
		ok(open());
		TestProgram.waitFor(() -> !canBind(local, port), 5000);

		// master: the receiver is closed and the clients are the targets
		PreferencesDialog master = open();
		RemoteControlPanel masterPanel = section(master, "Remote Control", RemoteControlPanel.class);
		TestProgram.onEdt(() -> {
			masterPanel.masterCheckBox.setSelected(true);
			return null;
		});
		ok(master);
		assertEquals("true", prefs().get("remote_control_master"));
		TestProgram.waitFor(() -> window.getStatusPanel().getLabel(3).getText().contains("REMOTE CONTROL MASTER"), 5000);
		TestProgram.waitFor(() -> canBind(local, port), 5000);
		try (DatagramSocket client = new DatagramSocket(port, InetAddress.getByName("127.0.0.1")))
		{
			client.setSoTimeout(5000);
			RemoteControlApi.startRecording();
			DatagramPacket packet = new DatagramPacket(new byte[1024], 1024);
			client.receive(packet);
			assertTrue(packet.getLength() > 0);
		}
	}

	/** gpu_input<camera> written under the key CameraReviewPanel reads */
	@Test
	void gpuChoiceIsStoredUnderTheKeyItsReadersUse() throws Exception
	{
		CameraReviewPanel camera2 = window.getCamera2();
		TestProgram.onEdt(() -> {
			// Only the checkbox state is set, and the key is read straight afterwards with no
			// wait.
			this.<JCheckBox>field(camera2, "gpuCheckBox").setSelected(true);
			return null;
		});
		// camNumber is 2 for this panel, so the key must end in 2, and no key for camera 1 may
		// appear.
		assertEquals(2, (int) field(camera2, "camNumber"));
		assertEquals("true", prefs().get("gpu_input2"));
		assertFalse(prefs().containsKey("gpu_input1"));
	}

	@AfterEach
	void closeDialogs() throws Exception
	{
		// Each call to message answers one option pane, so the loop ends only when none is
		// showing.
		while (optionPane() != null)
			message();
		if (dialog() != null)
			close(dialog(), "Cancel");
	}

	// --- helpers

	static PreferencesDialog open() throws Exception
	{
		// The menu item is looked up on the event thread. The click is posted, because the dialog
		// is modal and would block this thread until it closes.
		JMenuItem item = TestProgram.onEdt(() -> {
			for (int i = 0; i < window.getJMenuBar().getMenuCount(); i++)
			{
				JMenu menu = window.getJMenuBar().getMenu(i);
				for (int j = 0; j < menu.getItemCount(); j++)
					if (menu.getItem(j) != null && "Preferences...".equals(menu.getItem(j).getText()))
						return menu.getItem(j);
			}
			return null;
		});
		EventQueue.invokeLater(item::doClick);
		// Waits up to 10 seconds and then returns the showing dialog.
		TestProgram.waitFor(() -> dialog() != null, 10000);
		return dialog();
	}

	static PreferencesDialog dialog()
	{
		// The first showing PreferencesDialog, or null when none is showing.
		return (PreferencesDialog) Arrays.stream(Window.getWindows()).filter(w -> w instanceof PreferencesDialog && w.isShowing())
				.findFirst().orElse(null);
	}

	/** Selects the section in the list and returns its panel. */
	static <T extends Component> T section(PreferencesDialog dialog, String name, Class<T> type) throws Exception
	{
		// Selecting the name in the list switches the shown panel. find ignores visibility, so it
		// returns the first panel of the type anywhere in the dialog.
		return TestProgram.onEdt(() -> {
			find(dialog, JList.class, 0).setSelectedValue(name, true);
			return find(dialog, type, 0);
		});
	}

	static void press(Container container, String text) throws Exception
	{
		// The button is looked up on the event thread, and the click is posted without any wait,
		// so callers poll for the outcome themselves.
		AbstractButton button = TestProgram.onEdt(() -> TestProgram.find(container, text));
		EventQueue.invokeLater(button::doClick);
	}

	static void ok(PreferencesDialog dialog) throws Exception
	{
		close(dialog, "OK");
	}

	static void close(PreferencesDialog dialog, String button) throws Exception
	{
		press(dialog, button);
		TestProgram.waitFor(() -> !dialog.isShowing(), 10000);
		// Passes an empty task through onEdt, so work queued on the event thread before it, such
		// as the close handler's follow-up, has run before the test reads any results.
		TestProgram.onEdt(() -> null);
	}

	/** Waits for a message dialog, answers it and returns its message. */
	static String message() throws Exception
	{
		TestProgram.waitFor(() -> optionPane() != null, 5000);
		JOptionPane pane = optionPane();
		// String.valueOf accepts a message that is not a String.
		String text = String.valueOf(pane.getMessage());
		press(pane, "OK");
		TestProgram.waitFor(() -> !pane.isShowing(), 5000);
		return text;
	}

	static JOptionPane optionPane()
	{
		// Returns the option pane from the first showing dialog that contains one; the search is
		// run twice, once to test and once to return.
		for (Window w : Window.getWindows())
			if (w instanceof JDialog && w.isShowing() && find(w, JOptionPane.class, 0) != null)
				return find(w, JOptionPane.class, 0);
		return null;
	}

	static JFileChooser fileChooser()
	{
		for (Window w : Window.getWindows())
			if (w instanceof JDialog && w.isShowing() && find(w, JFileChooser.class, 0) != null)
				return find(w, JFileChooser.class, 0);
		return null;
	}

	static JDialog colourDialog()
	{
		return (JDialog) Arrays.stream(Window.getWindows())
				.filter(w -> w instanceof JDialog && w.isShowing() && find(w, JColorChooser.class, 0) != null).findFirst().orElse(null);
	}

	/** The index-th component of the type under the container, depth first. */
	static <T> T find(Container container, Class<T> type, int index)
	{
		// Collects every match and then picks by position; an index at or beyond the count gives
		// null.
		List<T> found = new ArrayList<>();
		collect(container, type, found);
		return found.size() > index ? found.get(index) : null;
	}

	static <T> void collect(Container container, Class<T> type, List<T> found)
	{
		// Depth-first, parents before children, hidden components included, and the starting
		// container itself left out.
		for (Component c : container.getComponents())
		{
			if (type.isInstance(c))
				found.add(type.cast(c));
			if (c instanceof Container)
				collect((Container) c, type, found);
		}
	}

	@SuppressWarnings("unchecked")
	<T> T field(Object owner, String name) throws Exception
	{
		// getDeclaredField sees only fields declared on the runtime class, so an inherited field
		// throws NoSuchFieldException. The unchecked cast fails only where the caller uses the
		// value as the wrong type.
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(owner);
	}

	/** The keyed settings as written to the preferences store on disk. */
	static Map<String, String> prefs() throws Exception
	{
		// The path is taken relative to the java.util.prefs.userRoot system property and points at
		// the prefs.xml file of the node cleared in start.
		File file = new File(System.getProperty("java.util.prefs.userRoot"),
				".java/.userPrefs/org/belrerio/vr/resources/prefs/Settings/prefs.xml");
		Map<String, String> map = new HashMap<>();
		// Each entry element is matched by a pattern, and values are kept as they appear in the
		// file, so XML escapes such as &amp; are not unescaped.
		Matcher m = Pattern.compile("<entry key=\"([^\"]*)\" value=\"([^\"]*)\"/>").matcher(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
		while (m.find())
			map.put(m.group(1), m.group(2));
		return map;
	}

	static int freeUdpPort() throws Exception
	{
		// Port 0 lets the system assign a free port. The socket is closed on return, so the port
		// is free but not reserved.
		try (DatagramSocket probe = new DatagramSocket(0))
		{
			return probe.getLocalPort();
		}
	}

	static boolean canBind(String host, int port)
	{
		// True only when a new socket can bind, meaning nothing else holds the port; the socket is
		// closed at once.
		try (DatagramSocket s = new DatagramSocket(port, InetAddress.getByName(host)))
		{
			return true;
		}
		catch (Exception e)
		{
			// Any failure, including an unknown host, counts as the port being taken.
			return false;
		}
	}
}
