/*
 * Draws JPEG frames for two recordings, starts the program with small frame-rate settings, and
 * drives the camera panels and the full-screen viewer with java.awt.Robot keys, mouse moves,
 * clicks and wheel turns, then checks frame indexes, labels, zoom, caches and painted colours.
 * Tests run in their declared order and share the window, the panels, the robot and the Settings
 * singleton. After each test, tidy closes the viewer, resets the cameras, turns the feature flags
 * off and clicks the main window so it has the keyboard again. Because input is real, the tests
 * need a display and keyboard focus, and most steps sleep or poll to let the program catch up.
 */
package org.belrerio.vr.videoreview;

import static java.awt.event.KeyEvent.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;
import java.util.function.IntSupplier;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.plaf.basic.BasicSliderUI;
import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.commons.io.FileUtils;
import org.belrerio.vr.TestProgram;
import org.belrerio.vr.app.startup.MainApp;
import org.belrerio.vr.videoreview.settings.Settings;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * J38-J53: review of a recording in the camera panels and the full-screen viewer, driven with
 * real key and mouse events. Recording A: camera 1 a 2x2 mosaic (red, green / blue, yellow),
 * camera 2 grey, 20 frames at 10 fps, markers 5 and 12. Recording B: camera 1 only, no fps, no markers.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ReviewTest
{
	/**
	 * A has cameras 1 and 2, fps and markers; B has camera 1 only and empty metadata.
	 */
	static final String A = "1718500000000", B = "1718500100000";
	/**
	 * Boolean feature settings, switched off at start and after every test, so each feature is on
	 * only in the test that sets it.
	 */
	static final List<String> FLAGS = Arrays.asList("quarter_view", "external_monitor", "image_buffer", "in_memory_review",
			"auto_fit", "undecorated_view", "swiss_timing", "match_info", "remote_control", "continuous_rec");
	static BrowserWindow window;
	static CameraReviewPanel cam1, cam2;
	static Robot robot;
	/**
	 * The same singleton the program reads, so flags set here change the program's behaviour
	 * immediately.
	 */
	static Settings settings = Settings.getInstance();

	@BeforeAll
	static void start() throws Exception
	{
		File rec = new File("rec").getAbsoluteFile();
		File meta = new File(System.getProperty("user.home"), ".SETVideoReview");
		FileUtils.deleteQuietly(rec);
		frames(new File(rec, A + "/1"), true);
		frames(new File(rec, A + "/2"), false);
		frames(new File(rec, B + "/1"), true);
		// poi1 and poi2 are the marker lists of cameras 1 and 2, and matchinfo is a
		// semicolon-separated string; test 1 expects it shown joined by commas.
		FileUtils.writeStringToFile(new File(meta, A + ".txt"),
				"{\"fps\":\"10\",\"matchinfo\":\"M-58;KIM (KOR);LEE (GBR)\",\"poi1\":\"5,12\",\"poi2\":\"5,12\"}", StandardCharsets.UTF_8);
		FileUtils.writeStringToFile(new File(meta, B + ".txt"), "{}", StandardCharsets.UTF_8);
		FLAGS.forEach(k -> settings.setBoolean(k, false));
		// jump-back 3 s at the set frame rate 2: 6 frames before the end; viewer cache 4 x 2 frames
		window = TestProgram.start("outputDir", rec.getPath(), "setvrframerate", "2", "jumpbacktime", "3", "forwardrewindfps", "4");
		cam1 = window.getCamera1();
		cam2 = window.getCamera2();
		robot = new Robot();
		// 20 ms between robot events gives the program time to handle each one.
		robot.setAutoDelay(20);
	}

	/** Leaves the program as a test found it, even after a failure. */
	@AfterEach
	void tidy() throws Exception
	{
		// Runs on the EDT: closes a visible viewer through the app, then resets the panels so the
		// next test starts from a fresh selection.
		edt(() -> {
			if (viewer() != null && viewer().isVisible())
				MainApp.getInstance().closeViewer();
			window.resetCameras();
			return null;
		});
		FLAGS.forEach(k -> settings.setBoolean(k, false));
		focusMain();
	}

	@AfterAll
	static void resetSettings()
	{
		FLAGS.forEach(k -> settings.setBoolean(k, false));
		// Persists the cleared flags, so later runs of the program do not start with a feature
		// left on.
		settings.save();
	}

	static void frames(File dir, boolean mosaic) throws Exception
	{
		dir.mkdirs();
		Color[] quadrants = { Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW };
		for (int i = 1; i <= 20; i++)
		{
			BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			for (int q = 0; q < 4; q++)
			{
				g.setColor(mosaic ? quadrants[q] : Color.GRAY);
				// Quadrant q lies at x = q%2*80 and y = q/2*60: 0 red top-left, 1 green top-right,
				// 2 blue bottom-left, 3 yellow bottom-right. All 20 frames are identical.
				g.fillRect(q % 2 * 80, q / 2 * 60, 80, 60);
			}
			g.dispose();
			// JPEG shifts the colours slightly, which is why colour() rounds each channel.
			ImageIO.write(img, "jpg", new File(dir, i + ".jpg"));
		}
	}

	// ---- driving the windows

	static <T> T edt(Callable<T> c) throws Exception
	{
		return TestProgram.onEdt(c);
	}

	static void keys(int... codes)
	{
		// Presses all keys in order and releases them in reverse, so keys(VK_CONTROL, VK_LEFT) is
		// Ctrl+Left.
		for (int c : codes)
			robot.keyPress(c);
		for (int i = codes.length - 1; i >= 0; i--)
			robot.keyRelease(codes[i]);
		robot.waitForIdle();
		TestProgram.sleep(150);
	}

	static Point at(Component c, double fx, double fy) throws Exception
	{
		return edt(() -> {
			Point p = c.getLocationOnScreen();
			// Screen point at fractions of the component's size, read on the EDT.
			return new Point(p.x + (int) (c.getWidth() * fx), p.y + (int) (c.getHeight() * fy));
		});
	}

	static void click(Component c, int count) throws Exception
	{
		Point p = at(c, .5, .5);
		robot.mouseMove(p.x, p.y);
		// Presses are repeated at one spot without moving, so count 2 arrives as a double-click.
		for (int i = 0; i < count; i++)
		{
			robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
			robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		}
		robot.waitForIdle();
		TestProgram.sleep(400);
	}

	static void drag(Component c, int dx) throws Exception
	{
		Point p = at(c, .5, .5);
		robot.mouseMove(p.x, p.y);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		for (int i = 1; i <= 4; i++)
			robot.mouseMove(p.x + dx * i / 4, p.y);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		robot.waitForIdle();
		TestProgram.sleep(300);
	}

	/** Clicks the slider where it shows the given value. */
	static void seek(JSlider slider, int value) throws Exception
	{
		int x = edt(() -> {
			// Scans left to right for the first pixel the slider's UI maps to the value, or -1;
			// this works only with a BasicSliderUI.
			for (int i = 0; i < slider.getWidth(); i++)
				if (((BasicSliderUI) slider.getUI()).valueForXPosition(i) == value)
					return i;
			return -1;
		});
		Point p = at(slider, 0, .3);
		robot.mouseMove(p.x + x, p.y);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		TestProgram.sleep(400);
	}

	static void press(Component in, String command) throws Exception
	{
		edt(() -> {
			// Activates the button by its action command, not by a mouse click.
			button(in, command).doClick();
			return null;
		});
		TestProgram.sleep(300);
	}

	static AbstractButton button(Component c, String command)
	{
		// Depth-first; the first matching button wins.
		if (c instanceof AbstractButton && command.equals(((AbstractButton) c).getActionCommand()))
			return (AbstractButton) c;
		if (c instanceof java.awt.Container)
			for (Component child : ((java.awt.Container) c).getComponents())
				if (button(child, command) != null)
					return button(child, command);
		return null;
	}

	static void waitFor(BooleanSupplier condition)
	{
		TestProgram.waitFor(condition, 5000);
	}

	static void select(String id) throws Exception
	{
		edt(() -> {
			for (int row = 0; row < window.getRecordingTree().getRowCount(); row++)
				if (((File) ((DefaultMutableTreeNode) window.getRecordingTree().getPathForRow(row).getLastPathComponent())
						.getUserObject()).getName().equals(id))
					window.getRecordingTree().setSelectionRow(row);
			return null;
		});
		// Waits until camera 1 shows a folder of this recording and has an image loaded, then
		// pauses so the other panels can load too.
		waitFor(() -> cam1.getDirectory() != null && cam1.getDirectory().getParentFile().getName().equals(id)
				&& cam1.getImageHolder().getImage() != null);
		TestProgram.sleep(500);
	}

	/** The main window gets the keyboard back, as it does from the window manager after the viewer closes. */
	static void focusMain() throws Exception
	{
		click(window.getStatusPanel(), 1);
	}

	static String label(CameraReviewPanel panel, int i)
	{
		return panel.getInfoPanel().getLabel(i).getText();
	}

	static void hover(CameraReviewPanel panel) throws Exception
	{
		// Moving twice, the second time 5 px, produces a mouse-moved event even if the pointer
		// already rests at the centre.
		Point p = at(view(panel.getImageHolder()), .5, .5);
		robot.mouseMove(p.x, p.y);
		robot.mouseMove(p.x + 5, p.y);
		TestProgram.sleep(300);
	}

	/** Opens the viewer with the panel's Fullscreen button. */
	static VideoViewerWindow openViewer(CameraReviewPanel panel) throws Exception
	{
		press(panel, "Fullscreen");
		waitFor(() -> viewer().isVisible());
		TestProgram.sleep(300);
		return viewer();
	}

	static VideoViewerWindow viewer()
	{
		return MainApp.getInstance().getViewerWindow();
	}

	static String status(int i)
	{
		return viewer().statusBar.getLabel(i).getText();
	}

	static Component view(FrameImageHolder holder)
	{
		// Two levels above the image holder; clicks and drags for the image are sent there.
		return holder.getParent().getParent();
	}

	/** Checks the frames passed in one second of playback, backward ones negative. */
	static void rate(int fps, IntSupplier index)
	{
		int from = index.getAsInt();
		TestProgram.sleep(1000);
		// Playback wraps around the 20 frames, so the raw change is folded into fps-10..fps+9;
		// e.g. fps 10 from 15 to 5 gives floorMod(-10, 20) = 10, and 10+10-10 = 10. A tolerance of
		// 2 frames follows.
		int moved = Math.floorMod(index.getAsInt() - from - fps + 10, 20) + fps - 10;
		assertTrue(Math.abs(moved - fps) <= 2, fps + " fps, moved " + moved);
	}

	// ---- jobs

	@Test
	@Order(1)
	void selectingARecordingFillsThePanelsFromTheLastMarker() throws Exception
	{
		select(A);
		for (CameraReviewPanel cam : Arrays.asList(cam1, cam2))
		{
			assertEquals(20, cam.getFrames().size());
			// The panels start at the last marker, 12, and the info label counts from one, hence
			// "13/20".
			assertEquals(12, cam.getFrameIndex());
			assertEquals(Arrays.asList(5, 12), cam.getMarkers());
			// Each marker value gets an icon in the slider's label table.
			assertTrue(((JLabel) cam.getSlider().getLabelTable().get(5)).getIcon() != null, "marker on the slider");
			assertEquals("13/20", label(cam, 0));
			assertEquals("160x120", label(cam, 1));
			assertEquals("10 fps", label(cam, 2));
		}
		assertTrue(window.getCamera3().getFrames().isEmpty() && !window.getCamera3().getSlider().isEnabled());
		waitFor(() -> "M-58, KIM (KOR), LEE (GBR)".equals(window.resultPanel.getLabel(0).getText()));
	}

	@Test
	@Order(2)
	void panelPlaysAndStepsAtTheRecordedRate() throws Exception
	{
		hover(cam1); // the panel under the mouse takes the keys
		assertSame(cam1, MainApp.getInstance().activePanel);
		press(cam1, "Next");
		assertEquals(13, cam1.getFrameIndex());
		press(cam1, "Previous");
		// At 10 fps one second is 10 frames, so 12 becomes 2.
		keys(VK_CONTROL, VK_LEFT); // one second back
		assertEquals(2, cam1.getFrameIndex());
		keys(VK_CONTROL, VK_LEFT); // less than a second left: the first frame, and it stays there
		keys(VK_CONTROL, VK_LEFT);
		assertEquals(0, cam1.getFrameIndex());

		keys(VK_P);
		rate(10, cam1::getFrameIndex);
		assertTrue(cam1.getPlayButton().getIcon().toString().endsWith("pause.png"));
		keys(VK_P);
		assertFalse(MainApp.getInstance().isPlaying());
		assertTrue(cam1.getPlayButton().getIcon().toString().endsWith("icon-play.png"));

		// fast forward / rewind add and take the forward/rewind rate (4), Ctrl/Alt+1..9 set a preset
		keys(VK_X);
		keys(VK_X);
		// Two X presses give 4+4 = 8 fps; Y brings it back to 4; Ctrl+2 then plays backward at 2.
		rate(8, cam1::getFrameIndex);
		keys(VK_Y);
		rate(4, cam1::getFrameIndex);
		keys(VK_CONTROL, VK_2);
		rate(-2, cam1::getFrameIndex);
		keys(VK_ALT, VK_4);
		assertTrue(MainApp.getInstance().isPlaying());
		keys(VK_CONTROL, VK_S);
		assertFalse(MainApp.getInstance().isPlaying());
		keys(VK_CONTROL, VK_P);
		assertTrue(MainApp.getInstance().isPlaying());
		keys(VK_CONTROL, VK_S);
		// Speed changes leave the recorded rate label as it was.
		assertEquals("10 fps", label(cam1, 2));
	}

	@Test
	@Order(3)
	void panelZoomsDragsAndFits() throws Exception
	{
		FrameImageHolder holder = cam1.getImageHolder();
		int width = holder.getPreferredSize().width;
		press(cam1, "ZoomIn");
		// One zoom step widens the holder by 16 px at this size, with a tolerance of one pixel.
		assertEquals(width + 16, holder.getPreferredSize().width, 1);
		press(cam1, "ZoomOut");
		assertEquals(width, holder.getPreferredSize().width, 1);
		edt(() -> {
			// Twenty steps make the image larger than its view, so a drag can move it.
			for (int i = 0; i < 20; i++)
				button(cam1, "ZoomIn").doClick();
			return null;
		});
		TestProgram.sleep(300);
		int x = holder.getX();
		drag(view(holder), -60);
		assertTrue(holder.getX() < x - 30, x + " -> " + holder.getX());
		press(cam1, "FitToScreen");
		Rectangle fit = edt(() -> holder.getParent().getBounds());
		assertTrue(holder.getPreferredSize().width <= fit.width + 1 && holder.getPreferredSize().height <= fit.height + 1);
	}

	@Test
	@Order(4)
	void syncedPanelsMoveTogetherAndTheOthersAreDisabledWhileOnePlays() throws Exception
	{
		hover(cam1);
		press(cam1, "Next");
		// Camera 2 is synced at this point, so stepping camera 1 moves it too.
		assertEquals(cam1.getFrameIndex(), cam2.getFrameIndex());
		keys(VK_P);
		TestProgram.sleep(500);
		keys(VK_P);
		assertEquals(cam1.getFrameIndex(), cam2.getFrameIndex());
		assertTrue(cam2.getPlayButton().isEnabled() && window.getRecordingTree().isEnabled());

		// Unsyncing camera 2 freezes it, and while camera 1 plays its play button and the tree are
		// disabled; pressing Sync again restores syncing.
		press(cam2, "Sync");
		int still = cam2.getFrameIndex();
		keys(VK_P);
		waitFor(() -> !cam2.getPlayButton().isEnabled() && !window.getRecordingTree().isEnabled());
		TestProgram.sleep(500);
		assertEquals(still, cam2.getFrameIndex());
		keys(VK_P);
		waitFor(() -> cam2.getPlayButton().isEnabled() && window.getRecordingTree().isEnabled());
		press(cam2, "Sync");
		assertTrue(cam2.getSyncCheckBox().isSelected());
	}

	@Test
	@Order(5)
	void mainWindowShortcutsWorkBeforeTheViewerWasOpened() throws Exception
	{
		keys(VK_CONTROL, VK_A);
		// Ctrl+A selects both recordings; Delete asks, "No" keeps them, and Space without a
		// selected camera reports it.
		assertEquals(2, window.getRecordingTree().getSelectionCount());
		keys(VK_DELETE);
		assertTrue(TestProgram.click("No", 5000).contains("delete"));
		assertTrue(new File("rec/" + A).isDirectory());
		focusMain();
		keys(VK_SPACE);
		assertTrue(TestProgram.click("OK", 5000).contains("No camera selected"));
		select(A);
		focusMain();

		// The viewer is created only on first use, so it is still null here; key 1 opens it on
		// camera 1 at the panel's frame.
		assertNull(viewer());
		int index = cam1.getFrameIndex();
		keys(VK_1);
		waitFor(() -> viewer() != null && viewer().isVisible());
		assertEquals(1, viewer().cameraNumber);
		assertEquals(index, viewer().currentIndex);
	}

	@Test
	@Order(6)
	void viewerOpensAtThePanelFrameAndStepsAndSeeks() throws Exception
	{
		// double-click on a playing panel: the first click pauses it, so no new player thread races the second
		press(cam1, "Play");
		click(view(cam1.getImageHolder()), 2);
		waitFor(() -> viewer().isVisible());
		VideoViewerWindow v = viewer();
		int start = cam1.getFrameIndex();
		// The status label counts from one, so index start shows as start+1.
		waitFor(() -> (start + 1 + "/20").equals(status(0)));
		assertEquals(start, v.currentIndex);
		assertEquals("160x120", status(1));
		assertEquals("10 fps", status(2));
		assertTrue(((JLabel) v.getSlider().getLabelTable().get(12)).getIcon() != null);
		assertEquals(19, v.getSlider().getMaximum());

		keys(VK_HOME);
		assertEquals(0, v.currentIndex);
		// Right then Page Up step forward one frame each (0 to 2); Backspace steps back one;
		// Ctrl+Right and Alt+Left move ten frames.
		keys(VK_RIGHT);
		keys(VK_PAGE_UP);
		assertEquals(2, v.currentIndex);
		keys(VK_BACK_SPACE);
		assertEquals(1, v.currentIndex);
		keys(VK_CONTROL, VK_RIGHT);
		assertEquals(11, v.currentIndex);
		keys(VK_ALT, VK_LEFT);
		assertEquals(1, v.currentIndex);
		keys(VK_END);
		assertEquals(19, v.currentIndex);
		assertEquals("20/20", status(0));
		// Next on the last frame wraps to 0, and Previous wraps back to 19.
		press(v, "Next");
		assertEquals(0, v.currentIndex);
		press(v, "Previous");
		assertEquals(19, v.currentIndex);

		seek(v.getSlider(), 12); // the marker
		assertEquals(12, v.currentIndex);
		assertEquals("13/20", status(0));
	}

	@Test
	@Order(7)
	void viewerPlaysPausesAndChangesSpeed() throws Exception
	{
		VideoViewerWindow v = openViewer(cam1);
		keys(VK_HOME);
		keys(VK_P);
		rate(10, () -> v.currentIndex);
		assertSame(v.pauseIcon, v.playButton.getIcon());
		press(v, "Play");
		assertFalse(MainApp.getInstance().isPlaying());
		assertSame(v.playIcon, v.playButton.getIcon());
		// A single click on the image toggles playback.
		click(view(v.imagePanel), 1);
		assertTrue(MainApp.getInstance().isPlaying());
		keys(VK_CONTROL, VK_P);
		assertTrue(MainApp.getInstance().isPlaying());
		keys(VK_ALT, VK_S);
		assertFalse(MainApp.getInstance().isPlaying());
		keys(VK_ALT, VK_P);
		assertTrue(MainApp.getInstance().isPlaying());
		keys(VK_CONTROL, VK_S);
		assertFalse(MainApp.getInstance().isPlaying());

		keys(VK_X);
		press(v, "Forward");
		rate(8, () -> v.currentIndex);
		press(v, "Rewind");
		keys(VK_Y);
		rate(-4, () -> v.currentIndex);
		keys(VK_CONTROL, VK_4);
		rate(-8, () -> v.currentIndex);
		keys(VK_ALT, VK_2);
		rate(2, () -> v.currentIndex);
		keys(VK_CONTROL, VK_S);
		assertEquals("10 fps", status(2));
	}

	@Test
	@Order(8)
	void viewerZoomsAndPans() throws Exception
	{
		VideoViewerWindow v = openViewer(cam1);
		press(v, "FitToScreen");
		double fit = v.zoom;
		keys(VK_ADD);
		// Zoom moves in steps of 0.1 from the fitted value, by keypad keys, buttons or Ctrl plus
		// the wheel.
		assertEquals(fit + .1, v.zoom, 1e-9);
		keys(VK_SUBTRACT);
		press(v, "ZoomOut");
		assertEquals(fit - .1, v.zoom, 1e-9);
		press(v, "ZoomIn");
		robot.keyPress(VK_CONTROL);
		robot.mouseWheel(-1);
		robot.keyRelease(VK_CONTROL);
		TestProgram.sleep(300);
		assertEquals(fit + .1, v.zoom, 1e-9);
		for (int i = 0; i < 20; i++)
		{
			robot.keyPress(VK_ADD);
			robot.keyRelease(VK_ADD);
		}
		TestProgram.sleep(500);
		int x = v.horizontalScrollBar.getValue();
		drag(view(v.imagePanel), -100);
		// Dragging left by 100 px scrolls the view right by more than 50.
		assertTrue(v.horizontalScrollBar.getValue() > x + 50, x + " -> " + v.horizontalScrollBar.getValue());
		press(v, "FitToScreen");
		assertEquals(fit, v.zoom, 1e-9);
	}

	@Test
	@Order(9)
	void viewerSwitchesCameraAndClosesKeepingTheFrame() throws Exception
	{
		VideoViewerWindow v = openViewer(cam1);
		keys(VK_END);
		keys(VK_LEFT);
		keys(VK_2);
		// Switching camera keeps the index, so camera 2 opens at frame 18.
		waitFor(() -> v.cameraNumber == 2 && v.getFolder().equals(cam2.getDirectory()));
		assertEquals(18, v.currentIndex);
		press(v, "Camera1");
		waitFor(() -> v.cameraNumber == 1);
		keys(VK_LEFT);
		keys(VK_ESCAPE);
		waitFor(() -> !v.isVisible());
		// Closing hands the viewer's index 17 back to camera 1 and, through syncing, to camera 2.
		assertEquals(17, cam1.getFrameIndex());
		assertEquals(17, cam2.getFrameIndex());

		openViewer(cam2);
		assertEquals(2, v.cameraNumber);
		assertEquals(17, v.currentIndex);
		click(view(v.imagePanel), 2); // its first click starts playing, the second closes
		waitFor(() -> !v.isVisible());
		assertFalse(MainApp.getInstance().isPlaying());
		assertEquals(v.currentIndex, cam2.getFrameIndex());
	}

	@Test
	@Order(10)
	void quarterViewAndExternalMonitor() throws Exception
	{
		settings.setBoolean("quarter_view", true);
		settings.setBoolean("external_monitor", true);
		keys(VK_2); // quadrant 2 of camera 1
		waitFor(() -> viewer().isVisible() && viewer().getCropMode() == 2);
		VideoViewerWindow v = viewer();
		assertEquals(cam1.getDirectory(), v.getFolder());
		ExternalMonitorWindow monitor = v.getExternalMonitor();
		assertTrue(monitor.isShowing());
		// The external monitor covers the whole default screen.
		assertEquals(new Rectangle(Toolkit.getDefaultToolkit().getScreenSize()), monitor.getBounds());
		// Indexed by crop mode: mode q shows frame quadrant q-1, and each quadrant is 80 px wide.
		String[] expected = { null, "ff0000", "00ff00", "0000ff", "ffff00" };
		for (int q : new int[] { 2, 3, 1, 4 })
		{
			keys(VK_0 + q);
			waitFor(() -> v.getCropMode() == q);
			TestProgram.sleep(300);
			BufferedImage shown = v.imagePanel.getImage();
			assertEquals(80, shown.getWidth());
			assertEquals(expected[q], colour(shown), "quadrant " + q);
			// paint renders the monitor's content off screen, so its colour is checked without a
			// screen capture.
			assertEquals(expected[q], colour(edt(() -> paint(monitor))), "external monitor, quadrant " + q);
		}
		keys(VK_5);
		// Key 5 returns to crop mode 0, showing the full 160 px frame.
		waitFor(() -> v.getCropMode() == 0 && v.imagePanel.getImage().getWidth() == 160);
		keys(VK_ESCAPE);
		waitFor(() -> !v.isVisible() && !monitor.isShowing());
	}

	static BufferedImage paint(ExternalMonitorWindow monitor)
	{
		BufferedImage img = new BufferedImage(monitor.getWidth(), monitor.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		monitor.getContentPane().paint(g);
		g.dispose();
		return img;
	}

	/** The colour at the centre, each channel rounded to 00 or ff. */
	static String colour(BufferedImage img)
	{
		int rgb = img.getRGB(img.getWidth() / 2, img.getHeight() / 2);
		StringBuilder sb = new StringBuilder();
		for (int shift = 16; shift >= 0; shift -= 8)
			sb.append(((rgb >> shift) & 0xff) > 128 ? "ff" : "00");
		return sb.toString();
	}

	@Test
	@Order(11)
	void frameCachePreloadsAroundTheIndexAndEvictsTheRest() throws Exception
	{
		settings.setBoolean("image_buffer", true);
		VideoViewerWindow v = openViewer(cam1);
		keys(VK_HOME);
		// At the start the cache holds frames ahead of the index, such as 2 and 5.
		waitFor(() -> v.imageCache.containsKey(2) && v.imageCache.containsKey(5));
		keys(VK_END);
		// a window of 4 x 2 frames: files 17-19 preloaded, the ones around the start evicted
		waitFor(() -> v.imageCache.keySet().containsAll(Arrays.asList(17, 18, 19)) && !v.imageCache.containsKey(2));
		keys(VK_LEFT);
		assertEquals("19/20", status(0));
		keys(VK_ESCAPE);
		waitFor(() -> !v.isVisible());

		press(cam1, "Previous"); // the panels preload too
		// The panel also caches frames, both its current one and the first.
		waitFor(() -> cam1.frameCache.containsKey(1) && cam1.frameCache.containsKey(cam1.getFrameIndex()));
	}

	@Test
	@Order(12)
	void noFpsAndTheEndOfTheRecording() throws Exception
	{
		// the panel: one second past the end goes to the start and stops; play on the last frame starts over
		hover(cam1);
		edt(() -> {
			cam1.setFrameIndex(15);
			return null;
		});
		// 15+10 runs past the last index, 19, so the panel goes to 0 and stops.
		keys(VK_CONTROL, VK_RIGHT);
		assertEquals(0, cam1.getFrameIndex());
		assertFalse(MainApp.getInstance().isPlaying());
		edt(() -> {
			cam1.setFrameIndex(19);
			return null;
		});
		keys(VK_P);
		// Checked right away, so a restart from 0 is still below 10.
		assertTrue(cam1.getFrameIndex() < 10, "restarted: " + cam1.getFrameIndex());
		keys(VK_P);
		// the viewer: one second stops at the last frame, play there starts over
		VideoViewerWindow v = openViewer(cam1);
		keys(VK_END);
		// The viewer stays at 19 instead of going to the start as the panel did.
		keys(VK_CONTROL, VK_RIGHT);
		assertEquals(19, v.currentIndex);
		keys(VK_P);
		assertTrue(v.currentIndex < 10, "restarted: " + v.currentIndex);
		keys(VK_ESCAPE);
		waitFor(() -> !v.isVisible());

		// no fps: start at the jump-back point; play and the one-second steps do not run, the presets do
		focusMain();
		select(B);
		// Without fps the panel starts at the jump-back point: 20 frames minus 6 gives index 14.
		assertEquals(14, cam1.getFrameIndex());
		assertTrue(cam2.getFrames().isEmpty());
		hover(cam1);
		keys(VK_P);
		TestProgram.sleep(500);
		assertEquals(14, cam1.getFrameIndex());
		keys(VK_P);
		keys(VK_ALT, VK_3);
		rate(4, cam1::getFrameIndex);
		keys(VK_CONTROL, VK_S);
		assertFalse(MainApp.getInstance().isPlaying());

		openViewer(cam1);
		int index = v.currentIndex;
		keys(VK_CONTROL, VK_RIGHT);
		assertEquals(index, v.currentIndex);
		keys(VK_ALT, VK_3);
		rate(4, () -> v.currentIndex);
		keys(VK_CONTROL, VK_S);
		assertFalse(MainApp.getInstance().isPlaying());

		// fps written with a decimal point: the one-second steps and play run at the rounded rate
		keys(VK_ESCAPE);
		// A decimal fps; selecting A and then B again makes the program reload B's metadata.
		FileUtils.writeStringToFile(new File(System.getProperty("user.home"), ".SETVideoReview/" + B + ".txt"),
				"{\"fps\":\"10.0\"}", StandardCharsets.UTF_8);
		focusMain();
		select(A);
		select(B);
		hover(cam1);
		keys(VK_CONTROL, VK_LEFT);
		// The rate rounds to 10, so Ctrl+Left moves 10 frames back, from 14 to 4.
		assertEquals(4, cam1.getFrameIndex());
		keys(VK_P);
		rate(10, cam1::getFrameIndex);
		keys(VK_P);
	}
}
