package org.belrerio.vr.protocol;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.BindException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

import org.apache.commons.io.output.TeeOutputStream;
import org.belrerio.vr.TestProgram;
import org.belrerio.vr.app.startup.MainApp;
import org.belrerio.vr.ui.form.InfoPanel;
import org.belrerio.vr.videoreview.BrowserWindow;
import org.belrerio.vr.videoreview.settings.Settings;
import org.junit.jupiter.api.*;

/** J62-J64: match info from SET and Daedo TkStrike scoring, played by loopback peers. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
@Timeout(60)
class MatchInfoTest
{
	static final ByteArrayOutputStream out = new ByteArrayOutputStream();
	/** Every text the status bar showed. */
	static final List<String> statuses = new CopyOnWriteArrayList<>();
	static BrowserWindow window;
	static int udpPort;

	/** A port free on this machine for both TCP and UDP. */
	static int freePort() throws Exception
	{
		while (true)
		{
			try (ServerSocket tcp = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
					DatagramSocket udp = new DatagramSocket(tcp.getLocalPort(), InetAddress.getLoopbackAddress()))
			{
				return tcp.getLocalPort();
			}
			catch (BindException e)
			{
				// the UDP port of that number is taken: try another
			}
		}
	}

	/** Starts the program with these settings file entries, recording the status bar's texts. */
	static BrowserWindow launch(String... settings) throws Exception
	{
		window = TestProgram.start(settings);
		window.getStatusPanel().getLabel(0).addPropertyChangeListener("text", e -> statuses.add(String.valueOf(e.getNewValue())));
		return window;
	}

	/** Sets the feature flags in the Settings store (the settings UI always saves swiss_timing=false). */
	static void flags(String... keyValues)
	{
		for (String key : new String[] { "match_info", "swiss_timing", "result_panel", "remote_control", "remote_control_master", "continuous_rec" })
			Settings.getInstance().setBoolean(key, false);
		Settings.getInstance().setString("match_info_source_system", "SET");
		for (int i = 0; i < keyValues.length; i += 2)
			Settings.getInstance().setString(keyValues[i], keyValues[i + 1]);
	}

	static void sendUdp(int port, String text) throws Exception
	{
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		try (DatagramSocket peer = new DatagramSocket())
		{
			peer.send(new DatagramPacket(bytes, bytes.length, InetAddress.getLoopbackAddress(), port));
		}
	}

	/** The panel the window shows on top. */
	static InfoPanel top()
	{
		return (InfoPanel) ((BorderLayout) window.getContentPane().getLayout()).getLayoutComponent(BorderLayout.NORTH);
	}

	static void waitLabels(int from, String texts)
	{
		TestProgram.waitFor(() -> {
			StringBuilder sb = new StringBuilder(top().getLabel(from).getText());
			for (int i = from + 1; i < from + texts.split("\\|").length; i++)
				sb.append('|').append(top().getLabel(i).getText());
			return sb.toString().equals(texts);
		}, 5000);
	}

	static void selectCamera() throws Exception
	{
		TestProgram.onEdt(() -> { window.getCamera1().getCameraCombo().setSelectedIndex(1); return null; });
		TestProgram.waitFor(() -> window.getCamera1().getResolutionCombo().getItemCount() > 1, 10000);
		TestProgram.onEdt(() -> { window.getCamera1().getResolutionCombo().setSelectedItem("640x480"); return null; });
	}

	/** Records about two seconds with camera 1, doing something meanwhile; returns the recording's metadata. */
	static String record(Callable<?> during) throws Exception
	{
		selectCamera();
		click(window.getRecordButton());
		TestProgram.waitFor(() -> window.getCamera1().isFfmpegRunning(), 10000);
		TestProgram.sleep(1000);
		during.call();
		TestProgram.sleep(1000);
		click(window.getRecordButton());
		File meta = new File(MainApp.getInstance().getDataDirPath(), MainApp.getInstance().getRecordingStartTime() + ".txt");
		TestProgram.waitFor(() -> !MainApp.getInstance().isRecording() && window.getRecordingTree().isEnabled(), 10000);
		TestProgram.sleep(500);
		return new String(Files.readAllBytes(meta.toPath()), StandardCharsets.UTF_8);
	}

	/** Opens Preferences, makes a change there, presses OK; the dialog closes and no error dialog follows. */
	static void preferencesOk(Runnable change) throws Exception
	{
		EventQueue.invokeLater(() -> MainApp.getInstance().showConfigDialog());
		TestProgram.waitFor(() -> combo("Daedo TkStrike") != null, 5000);
		TestProgram.onEdt(() -> { change.run(); return null; });
		TestProgram.click("OK", 5000);
		TestProgram.waitFor(() -> combo("Daedo TkStrike") == null, 5000);
		TestProgram.sleep(500);
		assertFalse(TestProgram.answer("OK"), TestProgram.dialogs.toString());
	}

	/** The components of a type in the showing windows, in layout order (Preferences shows one section at a time). */
	static <T extends Component> List<T> all(Class<T> type, boolean showing)
	{
		List<T> found = new ArrayList<>();
		for (Window w : Window.getWindows())
			if (w.isShowing())
				collect(w, type, found, showing);
		return found;
	}

	static <T extends Component> void collect(Container container, Class<T> type, List<T> found, boolean showing)
	{
		for (Component c : container.getComponents())
		{
			if (type.isInstance(c) && (c.isShowing() || !showing))
				found.add(type.cast(c));
			if (c instanceof Container)
				collect((Container) c, type, found, showing);
		}
	}

	static <T extends Component> T nth(Class<T> type, int n)
	{
		return all(type, true).get(n);
	}

	static <T extends Component> T find(Class<T> type, Predicate<T> test)
	{
		return all(type, false).stream().filter(test).findFirst().orElse(null);
	}

	static void click(AbstractButton button)
	{
		EventQueue.invokeLater(button::doClick);
		TestProgram.sleep(300);
	}

	static JComboBox combo(String item)
	{
		return find(JComboBox.class, c -> ((DefaultComboBoxModel) c.getModel()).getIndexOf(item) >= 0);
	}

	@BeforeAll
	static void start() throws Exception
	{
		System.setOut(new PrintStream(new TeeOutputStream(System.out, out), true, StandardCharsets.UTF_8));
		udpPort = freePort();
		flags("match_info", "true");
		launch("matchinfoudphost", "127.0.0.1", "matchinfoudpport", String.valueOf(udpPort));
	}

	@Test
	@Order(1)
	void setFrameFillsThePanelAndIsStoredWithTheRecording() throws Exception
	{
		assertEquals("MATCH INFO INTERFACE", top().getLabel(0).getText());
		sendUdp(udpPort, "\u0002{\"Type\":\"MATCH\",\"Matchid\":\"101\",\"Clock\":\"1:30\",\"NameA\":\"KIM\",\"NatA\":\"KOR\",\"ScoreA\":\"3\","
				+ "\"NameB\":\"LEE\",\"NatB\":\"GBR\",\"ScoreB\":\"2\",\"Category\":\"M -58kg\",\"ActualRound\":\"2\",\"TotalRounds\":\"3\"}\u0003");
		waitLabels(1, "LIVE|1:30| |KOR|KIM|3|2|LEE|GBR|M -58kg|Actual round: 2|Total rounds: 3|101");

		// a message in two datagrams, malformed frames that change nothing, CLOCK messages
		sendUdp(udpPort, "\u0002{\"Type\":\"CLOCK\",");
		sendUdp(udpPort, "\"Clock\":\"1:29\"}\u0003");
		waitLabels(2, "1:29");
		sendUdp(udpPort, "\u0002{\"Type\":\"CLOCK\",\"Clock\":\u0003");
		sendUdp(udpPort, "\u0002RES;Clock=0:10\u0003");
		sendUdp(udpPort, "\u0002{\"Type\":\"CLOCK\",\"Clock\":\"1:28\"}\u0003");
		waitLabels(2, "1:28");

		// the match, not the last clock, is stored and shown again when the recording is selected
		String meta = record(() -> null);
		assertTrue(meta.contains("\"matchinfo\":{\"Type\":\"MATCH\",\"Matchid\":\"101\""), meta);
		waitLabels(4, "KOR|KIM|3|2|LEE|GBR|M -58kg|Actual rounds: 2|Total rounds: 3|101");
	}

	@Test
	@Order(2)
	void daedoOnPreferencesOkFillsThePanelMarksEventsAndOpensTheTcpServer() throws Exception
	{
		int tcpPort = freePort();
		Settings.getInstance().setString("match_info_tcpport", String.valueOf(tcpPort));
		preferencesOk(() -> combo("Daedo TkStrike").setSelectedItem("Daedo TkStrike"));

		sendUdp(udpPort, "{\"category\":{\"name\":\"Men\",\"subCategory\":\"-58kg\"},\"redAthlete\":{\"scoreboardName\":\"PARK\",\"flagAbbreviation\":\"KOR\"},"
				+ "\"blueAthlete\":{\"scoreboardName\":\"SMITH\",\"flagAbbreviation\":\"USA\"}}");
		waitLabels(4, "KOR|PARK");
		String event = "{\"matchNumber\":\"102\",\"matchCategoryName\":\"Men\",\"matchSubCategoryName\":\"-58kg\",\"roundNumberStr\":\"1\","
				+ "\"rounds\":\"3\",\"redPoints\":\"5\",\"bluePoints\":\"3\",\"roundTimestampStr\":\"01:23.456\",\"eventType\":\"RED_HEAD_HIT\"}";
		String meta = record(() -> {
			sendUdp(udpPort, event + "\n"); // dropped: not one JSON object
			sendUdp(udpPort, event);
			waitLabels(1, "LIVE|01:23| |KOR|PARK|5|3|SMITH|USA|Men|-58kg|Actual round: 1|Match number: 102|Last hit/penalty: RED_HEAD_HIT|Total rounds: 3");
			return null;
		});
		assertTrue(meta.contains("\"RED_HEAD_HIT_1\"") && meta.contains("\"NameA\":\"PARK\""), meta);
		waitLabels(4, "KOR|PARK|5|3|SMITH|USA|Men|-58kg|Actual rounds: 1|102");

		tcpFrames(tcpPort, "{\"matchNumber\":1}");
		preferencesOk(() -> {});
		tcpFrames(tcpPort, "{\"matchNumber\":\"\u00fc\"}");
	}

	/** Sends a framed message to the TCP server (logged), then a frame without STX, which closes the connection. */
	static void tcpFrames(int port, String json) throws Exception
	{
		byte[] payload = json.getBytes(StandardCharsets.UTF_8);
		try (Socket client = new Socket(InetAddress.getLocalHost(), port))
		{
			client.getOutputStream().write(("\u0002" + String.format("%04d", payload.length)).getBytes(StandardCharsets.US_ASCII));
			client.getOutputStream().write(payload);
			TestProgram.waitFor(() -> out.toString(StandardCharsets.UTF_8).contains("RECEIVED BY TCP: " + json), 5000);
			client.getOutputStream().write("X0002{}".getBytes(StandardCharsets.US_ASCII));
			client.setSoTimeout(5000);
			assertEquals(-1, client.getInputStream().read());
		}
	}
}
