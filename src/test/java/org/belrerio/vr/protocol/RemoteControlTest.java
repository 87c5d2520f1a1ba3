package org.belrerio.vr.protocol;

import static org.belrerio.vr.protocol.MatchInfoTest.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.EventQueue;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

import org.belrerio.vr.TestProgram;
import org.belrerio.vr.app.startup.MainApp;
import org.belrerio.vr.videoreview.CameraReviewPanel;
import org.junit.jupiter.api.*;

/** J73-J74: remote control between review stations; the other station is a loopback UDP peer. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
@Timeout(60)
class RemoteControlTest
{
	/** Every text the status bar's time field showed. */
	static final List<String> shown = new CopyOnWriteArrayList<>();
	/** Every message the program logged. */
	static final List<String> logged = new CopyOnWriteArrayList<>();
	static int port;
	/** Another program holding the port when the slave first tries to bind it. */
	static DatagramSocket busy;

	@BeforeAll
	static void start() throws Exception
	{
		port = freePort();
		flags("remote_control", "true", "result_panel", "true");
		busy = new DatagramSocket(port, InetAddress.getLocalHost());
		launch("remotecontroludpport", "19l9", "remotecontrolclienturls", "127.0.0.1", "vrresulturl", "");
		MainApp.getInstance().getLogger().addHandler(new Handler()
		{
			public void publish(LogRecord record) { logged.add(record.getMessage()); }
			public void flush() {}
			public void close() {}
		});
		window.getStatusPanel().getLabel(3).addPropertyChangeListener("text", e -> shown.add(String.valueOf(e.getNewValue())));
		selectCamera();
	}

	/** Sends a datagram to this station's remote control port (the slave binds InetAddress.getLocalHost()). */
	static void send(String text) throws Exception
	{
		byte[] bytes = text.getBytes(StandardCharsets.US_ASCII);
		try (DatagramSocket master = new DatagramSocket())
		{
			master.send(new DatagramPacket(bytes, bytes.length, InetAddress.getLocalHost(), port));
		}
	}

	/** Sends a VRC command as the master does; waits until it acted here and the yellow status names it. */
	static void vrc(String command, BooleanSupplier acted) throws Exception
	{
		send("\u0002VRC;" + command + "\nSeq=1\n\u0003");
		TestProgram.waitFor(() -> acted.getAsBoolean()
				&& shown.contains("<html><span style='color:#ffcc00'><b>REMOTE CONTROL arrived: " + command.split("=")[0] + "</b></span></html>"), 8000);
	}

	@Test
	@Order(1)
	void slaveActsOnTheMastersCommands() throws Exception
	{
		CameraReviewPanel camera = window.getCamera1();
		TestProgram.waitFor(() -> window.getStatusPanel().getLabel(3).getText().contains("REMOTE CONTROL active"), 5000);
		// the port setting was no number at start: a dialog said so (the start's answerer may have closed it)
		TestProgram.waitFor(() -> {
			TestProgram.answer("OK");
			return TestProgram.dialogs.stream().anyMatch(d -> d.contains("Remote Control UPD connection: Error: For input string: \"19l9\""));
		}, 10000);
		// the port is taken; once it is free, Preferences OK starts the slave
		preferencesOk(() -> find(JTextField.class, f -> "19l9".equals(f.getText())).setText(String.valueOf(port)));
		busy.close();
		preferencesOk(() -> {});
		vrc("Record=1", () -> MainApp.getInstance().isRecording());
		TestProgram.sleep(1500);
		vrc("RecordStop=1", () -> !MainApp.getInstance().isRecording() && camera.getFrames().size() > 10);
		TestProgram.sleep(500);
		vrc("Frame=5", () -> camera.getFrameIndex() == 5);
		vrc("Next=1", () -> camera.getFrameIndex() == 6);
		vrc("Forward=3", () -> camera.getFrameIndex() == 9);
		vrc("Backward=4", () -> camera.getFrameIndex() == 5);
		vrc("Previous=1", () -> camera.getFrameIndex() == 4);
		vrc("Preview=1", () -> MainApp.getInstance().isPreviewing());
		TestProgram.sleep(1000);
		vrc("PreviewStop=1", () -> !MainApp.getInstance().isPreviewing());
		vrc("Dance=1", () -> true); // unknown: only named
		send("\u0002{\"Record\":\"1\"}\u0003"); // JSON: read whole, not a remote control message
		TestProgram.waitFor(() -> logged.contains("INVALID UDP REMOTE CONTROL MESSAGE RECEIVED: message type isJSON"), 5000);

		send("\u0002VRR;RequestB=1\u0003");
		TestProgram.waitFor(() -> window.getScore2().isSelected() && !window.getScore1().isSelected(), 5000);
		send("\u0002XYZ;RequestA=1\u0003");
		send("\u0002VRR;RequestA=1\u0003");
		TestProgram.waitFor(() -> window.getScore1().isSelected(), 5000);
	}

	@Test
	@Order(2)
	void masterOnPreferencesOkSendsRecordAndStopToItsClients() throws Exception
	{
		preferencesOk(() -> find(JCheckBox.class, c -> "Enable MASTER".equals(c.getText())).doClick());
		TestProgram.waitFor(() -> window.getStatusPanel().getLabel(3).getText().contains("REMOTE CONTROL MASTER"), 5000);
		// the slave's socket is closed for real: a client station can take the port
		try (DatagramSocket client = new DatagramSocket(port, InetAddress.getLoopbackAddress()))
		{
			client.setSoTimeout(5000);
			key(KeyEvent.VK_SPACE);
			assertTrue(receive(client).contains("Record=1\n") && MainApp.getInstance().isRecording());
			TestProgram.sleep(1500);
			key(KeyEvent.VK_SPACE);
			assertTrue(receive(client).contains("RecordStop=1\n"));
			TestProgram.waitFor(() -> !MainApp.getInstance().isRecording(), 5000);
		}
	}

	static String receive(DatagramSocket socket) throws Exception
	{
		DatagramPacket packet = new DatagramPacket(new byte[1400], 1400);
		socket.receive(packet);
		String text = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.US_ASCII);
		assertTrue(text.startsWith("\u0002VRC;") && text.endsWith("\u0003"), text);
		return text;
	}

	static void key(int code)
	{
		EventQueue.invokeLater(() -> KeyboardFocusManager.getCurrentKeyboardFocusManager().dispatchEvent(
				new KeyEvent(window, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, code, KeyEvent.CHAR_UNDEFINED)));
	}
}
