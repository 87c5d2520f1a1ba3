/*
 * Drives the main window through camera choice, preview, recording, markers, time limits,
 * continuous recording, menus and IP cameras. The tests run in a fixed order, and each relies on
 * the state the one before left behind, such as camera 1 set to 640x480 or a recording already in
 * the tree. An external process writes a live HLS stream into the ipcam folder, and a loopback
 * HTTP server serves it; a second, missing URL begins answering once `cameraBack` is set. Helpers
 * post actions to the EDT and then wait out the program's debounce. Capture is checked by counting
 * frame files and inspecting child processes.
 */
package org.belrerio.vr.videoreview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.tree.DefaultMutableTreeNode;

import com.sun.net.httpserver.HttpServer;

import org.belrerio.vr.TestProgram;
import org.belrerio.vr.app.startup.MainApp;
import org.belrerio.vr.util.FileUtils2;
import org.belrerio.vr.videoreview.settings.Settings;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * J22-J37: cameras, preview, recording and the main menu with the stand-in cameras of stubs/
 * (DirectShow "Test Camera" ...) and an IP camera: the live stream of stubs/bin/ipcam served over
 * HTTP on the loopback.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CaptureTest
{
	static BrowserWindow window;
	static CameraReviewPanel cam1;
	static Process ipCamera;
	static HttpServer http;
	/**
	 * Read on the server thread; once true, /missing.m3u8 is served from cam.m3u8, so the dead
	 * camera starts answering.
	 */
	static volatile boolean cameraBack;
	static String streamUrl;
	static String deadUrl;

	@BeforeAll
	static void start() throws Exception
	{
		// the IP camera: the stand-in's live HLS stream, served over HTTP on the loopback
		File hls = new File("ipcam").getAbsoluteFile();
		// The stream generator is given the folder it writes into; stop destroys it.
		ipCamera = new ProcessBuilder(TestProgram.project("stubs/bin/ipcam").getPath(), hls.getPath()).start();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", ex -> {
			String path = ex.getRequestURI().getPath();
			// The request path maps onto a file under the ipcam folder, e.g. /cam.m3u8 to
			// ipcam/cam.m3u8; /missing.m3u8 has no file and gets 404 until cameraBack is set.
			File f = new File(hls, cameraBack && path.equals("/missing.m3u8") ? "cam.m3u8" : path);
			byte[] body = f.isFile() ? Files.readAllBytes(f.toPath()) : null;
			// A length of -1 sends a 404 with no body.
			ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			if (body != null)
				ex.getResponseBody().write(body);
			ex.close();
		});
		http.start();
		streamUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/cam.m3u8";
		deadUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/missing.m3u8";
		// These settings are written before start, so the program starts with continuous recording
		// and GPU use off.
		Settings.getInstance().setBoolean("continuous_rec", false);
		Settings.getInstance().setBoolean("gpu_acceleration", false);
		Settings.getInstance().setBoolean("gpu_input1", false);
		// The two URLs become the saved IP cameras, which adds two entries to each camera combo.
		window = TestProgram.start("setvripcams", streamUrl + "," + deadUrl);
		cam1 = window.getCamera1();
	}

	@AfterAll
	static void stop()
	{
		// A recording left running by a failed test is stopped before its processes are killed.
		if (MainApp.getInstance().isRecording())
			window.stopRecording();
		// Destroys every descendant process, including the ffmpeg runs started by the program, not
		// only the stream generator.
		ProcessHandle.current().descendants().forEach(ProcessHandle::destroy);
		ipCamera.destroy();
		http.stop(0);
	}

	static void later(Runnable r)
	{
		EventQueue.invokeLater(r);
	}

	/** Runs the action on the EDT, waits until the EDT has handled it, then lets the program's debounce pass. */
	static void act(Runnable action) throws Exception
	{
		later(action);
		// An empty EDT task returns only after the EDT has handled everything queued before it,
		// including the action.
		TestProgram.onEdt(() -> null);
		TestProgram.sleep(700);
	}

	static void key(int code) throws Exception
	{
		// Sent through the current focus manager with the window as source, so the program's key
		// handling receives it like a real key press.
		act(() -> KeyboardFocusManager.getCurrentKeyboardFocusManager().dispatchEvent(
				new KeyEvent(window, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, code, KeyEvent.CHAR_UNDEFINED)));
	}

	static void press(AbstractButton b) throws Exception
	{
		act(b::doClick);
	}

	static List<String> items(JComboBox<?> combo) throws Exception
	{
		// Read on the EDT; String.valueOf turns the empty first entry into "".
		return TestProgram.onEdt(() -> {
			List<String> l = new ArrayList<>();
			for (int i = 0; i < combo.getItemCount(); i++)
				l.add(String.valueOf(combo.getItemAt(i)));
			return l;
		});
	}

	static void select(JComboBox<?> combo, Object item) throws Exception
	{
		// An Integer is taken as an index and anything else is looked up by text; a text not in
		// the combo gives -1, which clears the selection.
		int index = item instanceof Integer i ? i : items(combo).indexOf(item);
		act(() -> combo.setSelectedIndex(index));
	}

	static String label(CameraReviewPanel panel, int i)
	{
		return panel.getInfoPanel().getLabel(i).getText();
	}

	static int frames(File dir)
	{
		String[] names = dir.list();
		// A camera folder that does not exist yet counts as 0 frames.
		return names == null ? 0 : names.length;
	}

	/** True while an ffmpeg started by the program has the given text in its command line. */
	static boolean running(String text)
	{
		// A process whose command line cannot be read counts as "" and never matches.
		return ProcessHandle.current().descendants().anyMatch(p -> p.info().commandLine().orElse("").contains(text));
	}

	static JMenuItem menu(String name)
	{
		for (int i = 0; i < window.menuBar.getMenuCount(); i++)
			for (int j = 0; j < window.menuBar.getMenu(i).getItemCount(); j++)
			{
				// getItem returns null for separators, hence the null check.
				JMenuItem item = window.menuBar.getMenu(i).getItem(j);
				if (item != null && name.equals(item.getText()))
					return item;
			}
		throw new AssertionError("no menu item " + name);
	}

	static AbstractButton markerButton(Container c)
	{
		for (Component child : c.getComponents())
		{
			if (child instanceof JButton b && "Marker (M)".equals(b.getToolTipText()))
				return b;
			// Depth-first search: the first marker button found in a nested container wins.
			if (child instanceof Container inner && markerButton(inner) != null)
				return markerButton(inner);
		}
		return null;
	}

	static File record(int seconds) throws Exception
	{
		press(window.getRecordButton());
		TestProgram.waitFor(() -> MainApp.getInstance().isRecording(), 5000);
		// The directory is returned while the recording is still running; the caller stops it or
		// lets a limit stop it.
		File dir = window.getRecordingDir();
		TestProgram.sleep(seconds * 1000L);
		return dir;
	}

	@Test
	@Order(1)
	void devicesCameraResolutionAndCodec() throws Exception
	{
		// J22: stand-in DirectShow cameras (equal names told apart by index) and the saved IP cameras
		assertEquals(List.of("", "Test Camera", "Test Camera 1", "Test Overview Camera", "Test Overview Camera 1",
				"IP cam: " + streamUrl, "IP cam: " + deadUrl), items(cam1.getCameraCombo()));
		assertEquals("[640x480, 800x600, 1280x720, 1920x1080]", String.valueOf(window.getDeviceMap().get("Test Overview Camera 1")));

		// J23: choose a camera; its resolutions are loaded
		press(cam1.getOptionsButton());
		assertTrue(cam1.getCameraCombo().isShowing());
		// Index 1 is "Test Camera"; dev1number 0 picks the first of the devices sharing that name.
		select(cam1.getCameraCombo(), 1);
		assertEquals(List.of("", "640x480", "800x600", "1280x720", "1920x1080"), items(cam1.getResolutionCombo()));
		assertEquals("Test Camera", MainApp.getInstance().getProperties().getProperty("dev1"));
		assertEquals("0", MainApp.getInstance().getProperties().getProperty("dev1number"));

		// J24: without a resolution, recording is refused
		press(window.getRecordButton());
		assertTrue(TestProgram.click("OK", 5000).contains("Please set the resolution of cam 1"));
		assertFalse(MainApp.getInstance().isRecording());
		select(cam1.getResolutionCombo(), "640x480");
		assertEquals("640x480", TestProgram.saved().getProperty("setvrcam1resolution"));

		// J23: a camera another panel uses is refused
		CameraReviewPanel cam2 = window.getCamera2();
		// Choosing the camera already used by panel 1 must be refused, and panel 2 is put back to
		// the empty entry.
		select(cam2.getCameraCombo(), 1);
		assertTrue(TestProgram.click("OK", 5000).contains("Camera already selected by another window!"));
		TestProgram.sleep(300);
		assertEquals(0, cam2.getCameraIndex());
		assertEquals(0, cam2.getCameraCombo().getSelectedIndex());

		// J25: with GPU acceleration the GPU box and codec are offered and saved
		Settings.getInstance().setBoolean("gpu_acceleration", true);
		press(cam1.getOptionsButton());
		press(cam1.getOptionsButton());
		assertTrue(cam1.gpuCheckBox.isEnabled());
		press(cam1.gpuCheckBox);
		assertTrue(Settings.getInstance().getBoolean("gpu_input1"));
		assertTrue(cam1.codecCombo.isEnabled());
		select(cam1.codecCombo, "mjpeg");
		assertEquals("mjpeg", Settings.getInstance().getString("video_codec1"));
		press(cam1.getOptionsButton());
	}

	@Test
	@Order(2)
	void previewAndStopPreview() throws Exception
	{
		// J26
		press(window.getPreviewButton());
		// The leading digit 1-9 makes "0 fps" fail, so frames must really arrive.
		TestProgram.waitFor(() -> label(cam1, 2).matches("Preview: [1-9][0-9]* fps"), 8000);
		// Preview runs ffmpeg with image2pipe output; the stop below waits for it to disappear.
		assertTrue(running("image2pipe"));
		// A width of 640 confirms that the chosen resolution reached the capture.
		assertEquals(640, cam1.getImageHolder().getImage().getWidth());
		assertFalse(window.getRecordButton().isEnabled());
		assertFalse(window.getRecordingTree().isEnabled());
		assertEquals("Stop preview", window.getPreviewButton().getToolTipText());

		// J27
		press(window.getPreviewButton());
		TestProgram.waitFor(() -> window.getRecordButton().isEnabled(), 5000);
		assertFalse(MainApp.getInstance().isPreviewing());
		assertEquals(0, cam1.getPlayerList().size());
		TestProgram.waitFor(() -> !running("image2pipe"), 5000);
		assertTrue(window.getRecordingTree().isEnabled());
		assertEquals("Preview", window.getPreviewButton().getToolTipText());
	}

	@Test
	@Order(3)
	void recordLiveViewAndStop() throws Exception
	{
		// J28, J29 (with a view delay of 1 s)
		MainApp.getInstance().getProperties().setProperty("delayrecview1", "1");
		File dir = record(3);
		// Reset straight away so later recordings show frames without delay.
		MainApp.getInstance().getProperties().setProperty("delayrecview1", "0");
		File frames = new File(dir, "1");
		assertTrue(cam1.getFrameIndex() > 0 && frames(frames) - cam1.getFrameIndex() >= 30, cam1.getFrameIndex() + " " + frames(frames));
		assertTrue(new File(frames, "1.jpg").isFile() && frames(frames) > 30, String.valueOf(frames(frames)));
		assertEquals(window.recordingDir, dir.getParentFile());
		assertEquals("Stop recording", window.getRecordButton().getToolTipText());
		assertTrue(window.statusBar.getLabel(2).getText().contains("Press M"));
		assertTrue(label(cam1, 2).matches("View: [1-9][0-9]* fps"), label(cam1, 2));
		assertTrue(label(cam1, 3).matches("[0-9]+ drops/s"), label(cam1, 3));
		assertNotNull(cam1.getImageHolder().getImage());
		assertSame(cam1.normalBorder, cam1.getBorder());
		// The metadata file is named after the recording folder.
		assertEquals("30", FileUtils2.readJsonString(new File(MainApp.getInstance().getDataDirPath(), dir.getName() + ".txt"), "fps"));

		// J30
		press(window.getRecordButton());
		// Stopping selects the finished recording in the tree.
		TestProgram.waitFor(() -> dir.equals(window.getRecordingTree().getSelectedFile()), 5000);
		assertFalse(MainApp.getInstance().isRecording());
		assertEquals("Record", window.getRecordButton().getToolTipText());
		TestProgram.waitFor(() -> !running(dir.getName()), 5000);
		int count = frames(frames);
		// A count unchanged over one second after ffmpeg exits shows that capture really stopped.
		TestProgram.sleep(1000);
		assertEquals(count, frames(frames));
		// the panels load the recording as soon as the capture tasks end, which can be before ffmpeg wrote its last frames
		TestProgram.waitFor(() -> !cam1.getFrames().isEmpty() && cam1.getFrames().size() <= count, 5000);
	}

	@Test
	@Order(4)
	void markersAndDemoLimit() throws Exception
	{
		// J34: M and the marker button mark the shown frame
		File dir = record(2);
		key(KeyEvent.VK_M);
		// The pause lets the marker button mark a later frame than the M key did.
		TestProgram.sleep(1000);
		press(markerButton(cam1));
		String poi = FileUtils2.readJsonString(new File(MainApp.getInstance().getDataDirPath(), dir.getName() + ".txt"), "poi1");
		// poi1 holds two frame numbers separated by a comma, one per marker.
		assertTrue(poi.matches("[0-9]+,[0-9]+"), poi);

		// J32: without a licence the recording stops after 15 s
		String dialog = TestProgram.click("No", 20000);
		assertTrue(dialog.contains("Demo version is limited to 15 seconds recording time! Purchase a license now?"), dialog);
		assertFalse(MainApp.getInstance().isRecording());
		// 17 * 30 = 510 frames is 17 s at 30 fps, a margin above the 15 s limit.
		assertTrue(frames(new File(dir, "1")) < 17 * 30);
		assertEquals(null, MainApp.getInstance().getLicenseContent());

		// the recording is selected with its markers on the slider
		TestProgram.waitFor(() -> dir.equals(window.getRecordingTree().getSelectedFile()), 5000);
		TestProgram.waitFor(() -> cam1.getMarkers().size() == 2, 5000);
		TestProgram.waitFor(() -> {
			// Each marker frame must have a label with an icon in the slider's label table.
			for (String mark : poi.split(","))
				if (!(cam1.getSlider().getLabelTable().get(Integer.parseInt(mark)) instanceof JLabel l && l.getIcon() != null))
					return false;
			return true;
		}, 5000);
	}

	@Test
	@Order(5)
	void maximumRecordingTime() throws Exception
	{
		// J31, once the last stop is older than the record button's 500 ms guard
		TestProgram.sleep(1000);
		MainApp.getInstance().getProperties().setProperty("maxrecordingtime", "3");
		try
		{
			press(window.getRecordButton());
			String dialog = TestProgram.click("OK", 10000);
			assertTrue(dialog.contains("Maximum recording time reached!") && dialog.contains("after 3 seconds"), dialog);
			assertFalse(MainApp.getInstance().isRecording());
			int count = frames(new File(window.getRecordingDir(), "1"));
			// 3 s at 30 fps is 90 frames; 60 to 100 allows for startup lag and timing jitter.
			assertTrue(count >= 60 && count <= 100, String.valueOf(count));
		}
		finally
		{
			// Reset so later recordings have no maximum.
			MainApp.getInstance().getProperties().setProperty("maxrecordingtime", "0");
		}
	}

	@Test
	@Order(6)
	void continuousRecording() throws Exception
	{
		// J33: Space records, the next Space stops and records on in the background
		Settings.getInstance().setBoolean("continuous_rec", true);
		TestProgram.sleep(1000);
		try
		{
			key(KeyEvent.VK_SPACE);
			// key already waited on the EDT and the debounce, so the state can be checked at once.
			assertTrue(MainApp.getInstance().isRecording());
			File first = window.getRecordingDir();
			TestProgram.waitFor(() -> frames(new File(first, "1")) > 20, 5000);
			key(KeyEvent.VK_SPACE);
			assertFalse(MainApp.getInstance().isRecording());
			// Stopping with continuous recording on keeps capturing in the background.
			assertTrue(MainApp.getInstance().isLiveRecording() && cam1.isBackgroundMode());
			File live = window.getLiveDirectory();
			TestProgram.waitFor(() -> frames(new File(live, "1")) > 20, 5000);

			// Space during the background recording ends it and starts a normal one
			key(KeyEvent.VK_SPACE);
			assertTrue(MainApp.getInstance().isRecording());
			assertFalse(MainApp.getInstance().isLiveRecording());
			int liveCount = frames(new File(live, "1"));
			TestProgram.sleep(1500);
			// An unchanged count over 1.5 s shows the background capture really ended.
			assertEquals(liveCount, frames(new File(live, "1")));
			TestProgram.waitFor(() -> frames(new File(window.getRecordingDir(), "1")) > 20, 5000);

			// J32 for the background recording too
			key(KeyEvent.VK_SPACE);
			assertTrue(MainApp.getInstance().isLiveRecording());
			String dialog = TestProgram.click("No", 20000);
			assertTrue(dialog.contains("Demo version is limited to 15 seconds"), dialog);
			assertFalse(MainApp.getInstance().isLiveRecording());
			File last = window.getLiveDirectory();
			int count = frames(new File(last, "1"));
			// 13 * 30 = 390 to 17 * 30 = 510 frames brackets the 15 s limit at 30 fps.
			assertTrue(count > 13 * 30 && count < 17 * 30, String.valueOf(count));
			TestProgram.sleep(1000);
			assertEquals(count, frames(new File(last, "1")));
		}
		finally
		{
			// Reset even on failure so later tests record normally.
			Settings.getInstance().setBoolean("continuous_rec", false);
		}
	}

	@Test
	@Order(7)
	void menus() throws Exception
	{
		// J35: Refresh and Preferences OK rebuild the combos and keep the selection
		press(menu("Refresh"));
		// Refresh rebuilds the combos asynchronously, so the test waits for the resolution to be
		// selected and enabled again.
		TestProgram.waitFor(() -> "640x480".equals(cam1.getResolutionCombo().getSelectedItem()) && cam1.getResolutionCombo().isEnabled(), 10000);
		assertEquals("Test Camera", String.valueOf(cam1.getCameraCombo().getSelectedItem()));
		// Seven entries: the empty one, four cameras and two IP cameras.
		assertEquals(7, cam1.getCameraCombo().getItemCount());
		press(menu("Preferences..."));
		TestProgram.click("OK", 5000);
		TestProgram.waitFor(() -> "640x480".equals(MainApp.getInstance().getProperties().getProperty("setvrcam1resolution"))
				&& "640x480".equals(cam1.getResolutionCombo().getSelectedItem()) && cam1.getResolutionCombo().isEnabled(), 10000);
		assertEquals("Test Camera", String.valueOf(cam1.getCameraCombo().getSelectedItem()));

		// J36: score panel in its own window and back
		press(window.mirrorItem);
		ScorePanelWindow scores = MainApp.getInstance().getScorePanelWindow();
		assertTrue(scores.isShowing() && window.mirrorItem.isSelected());
		// A closing event sent on the EDT, as the window manager would send it.
		later(() -> scores.dispatchEvent(new WindowEvent(scores, WindowEvent.WINDOW_CLOSING)));
		TestProgram.waitFor(() -> MainApp.getInstance().getScorePanelWindow() == null, 5000);
		assertFalse(scores.isShowing() || window.mirrorItem.isSelected());

		// J37: the other menu items
		press(menu("1 Camera"));
		assertFalse(window.getCamera2().isShowing() || window.getCamera3().isShowing());
		press(menu("2 Cameras"));
		assertTrue(window.getCamera2().isShowing() && !window.getCamera4().isShowing());
		// Sizes may differ by up to 2 px from layout rounding.
		assertEquals(window.getCamera1().getWidth(), window.getCamera2().getWidth(), 2);
		press(menu("4 Cameras"));
		assertTrue(window.getCamera4().isShowing());
		assertEquals(window.getCamera1().getSize().height, window.getCamera4().getSize().height, 2);
		assertEquals(window.getCamera3().getSize().width, window.getCamera4().getSize().width, 2);
		press(menu("About"));
		assertTrue(TestProgram.click("OK", 5000).contains(AppInfo.getVersion()));
		press(menu("Help"));
		assertTrue(TestProgram.click("OK", 5000).startsWith("Help"));
		press(menu("External Monitor"));
		assertEquals(0, MainApp.getInstance().getMonitorIndex());
		press(menu("Export Manager..."));
		assertTrue(TestProgram.click("OK", 5000).contains("Please add the property 'Matchid' to related recordings"));
		TestProgram.waitFor(() -> MainApp.getInstance().getExportManager() != null
				&& MainApp.getInstance().getExportManager().isShowing(), 5000);
		later(() -> MainApp.getInstance().getExportManager().dispose());
		press(menu("Home"));
		// Home resets the tree root to the outputDir folder.
		assertEquals(new File(MainApp.getInstance().getProperties().getProperty("outputDir")), window.getRecordingTree().getModel()
				.getRoot() instanceof DefaultMutableTreeNode n ? n.getUserObject() : null);
		// The first item of the last menu opens the licence manager, which is cancelled.
		press(window.getJMenuBar().getMenu(window.getJMenuBar().getMenuCount() - 1).getItem(0));
		assertTrue(TestProgram.click("Cancel", 5000).startsWith("SET Video Review License Manager"));

		// Import moves a recording folder chosen in the file chooser into the recordings folder
		String name = String.valueOf(System.currentTimeMillis() - 86400000L);
		File other = new File("import/" + name + "/1");
		other.mkdirs();
		// A single byte is enough, since only the file's presence is checked.
		Files.write(new File(other, "1.jpg").toPath(), new byte[] { 1 });
		press(menu("Import..."));
		JFileChooser[] found = { null };
		TestProgram.waitFor(() -> {
			// Polled because the chooser dialog opens asynchronously; it is the showing dialog
			// whose first content component is a JFileChooser.
			for (Window w : Window.getWindows())
				if (w.isShowing() && w instanceof JDialog d && d.getContentPane().getComponent(0) instanceof JFileChooser c)
					found[0] = c;
			return found[0] != null;
		}, 5000);
		JFileChooser chooser = found[0];
		later(() -> {
			// The time-named folder is chosen, not its camera subfolder.
			chooser.setSelectedFiles(new File[] { other.getParentFile().getAbsoluteFile() });
			chooser.approveSelection();
		});
		File imported = new File(window.recordingDir, name + "/1/1.jpg");
		// Both checks together show a move rather than a copy.
		TestProgram.waitFor(() -> imported.isFile() && !other.exists(), 5000);
	}

	@Test
	@Order(8)
	void ipCameraAndFailingInput() throws Exception
	{
		CameraReviewPanel cam2 = window.getCamera2();
		CameraReviewPanel cam3 = window.getCamera3();
		press(cam2.getOptionsButton());
		select(cam2.getCameraCombo(), "IP cam: " + streamUrl);
		assertTrue(cam2.isIpCamSelected());
		// For an IP camera, dev2 stores the URL itself.
		assertEquals(streamUrl, MainApp.getInstance().getProperties().getProperty("dev2"));
		press(cam3.getOptionsButton());
		select(cam3.getCameraCombo(), "IP cam: " + deadUrl);
		try
		{
			// preview: the stream shows; the camera that cannot be opened is retried
			press(window.getPreviewButton());
			TestProgram.waitFor(() -> label(cam2, 2).matches("Preview: [1-9][0-9]* fps"), 10000);
			// The dead URL answers 404, so opening fails and the panel keeps retrying.
			TestProgram.waitFor(() -> label(cam3, 5).equals("Could not open camera! Retrying..."), 5000);
			assertSame(cam3.selectedBorder, cam3.getBorder());
			press(window.getPreviewButton());
			TestProgram.waitFor(() -> window.getRecordButton().isEnabled(), 5000);

			// record: the stream is recorded like a camera; ffmpeg failing to open the input is restarted
			File dir = record(4);
			// Each working camera must pass 30 frames in 4 s.
			assertTrue(frames(new File(dir, "2")) > 30 && frames(new File(dir, "1")) > 30, frames(new File(dir, "1")) + " " + frames(new File(dir, "2")));
			assertEquals(0, frames(new File(dir, "3")));
			assertTrue(label(cam3, 5).contains("Restarting") || label(cam3, 5).contains("Reconnecting"), label(cam3, 5));
			assertSame(cam3.selectedBorder, cam3.getBorder());
			// once the camera answers, the restarted ffmpeg records it
			cameraBack = true;
			// Once the URL answers, the restarted ffmpeg records it and the panel's border goes
			// back to normal.
			TestProgram.waitFor(() -> frames(new File(dir, "3")) > 30 && cam3.getBorder() == cam3.normalBorder, 10000);
			assertTrue(new File(dir, "3/1.jpg").isFile());
			press(window.getRecordButton());
			TestProgram.waitFor(() -> dir.equals(window.getRecordingTree().getSelectedFile()), 5000);
			assertEquals(0, cam3.getPlayerList().size());
			assertFalse(cam3.isFfmpegRunning());
		}
		finally
		{
			// Panels 2 and 3 are cleared even on failure, so no IP camera stays selected.
			select(cam2.getCameraCombo(), 0);
			select(cam3.getCameraCombo(), 0);
		}
	}
}
