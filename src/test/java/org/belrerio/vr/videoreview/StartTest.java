package org.belrerio.vr.videoreview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.File;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Properties;

import org.apache.commons.io.FileUtils;
import org.belrerio.vr.TestProgram;
import org.belrerio.vr.app.startup.MainApp;
import org.belrerio.vr.ui.splash.SplashScreen;
import org.junit.jupiter.api.Test;

/** J1-J4: the start from Main.main up to the main window, without a licence. */
class StartTest
{
	@Test
	void startShowsTheMainWindowInDemoMode() throws Exception
	{
		// Deleting the folder first means the checks below prove that the start creates the
		// default folders, rather than finding them left over from an earlier run.
		File videos = new File(System.getProperty("user.home"), "Videos");
		FileUtils.deleteQuietly(videos);

		BrowserWindow window = TestProgram.start();

		// J1: log, settings, default folders, four camera panels and the recordings tree
		Calendar now = Calendar.getInstance();
		// Calendar.MONTH counts from 0, hence the +1, and no part is zero-padded, so 5 March is
		// ".../3/5/". The date is read when the assertion runs, so a run that crosses midnight
		// looks in the next day's folder.
		assertTrue(new File("log/" + now.get(Calendar.YEAR) + "/" + (now.get(Calendar.MONTH) + 1) + "/"
				+ now.get(Calendar.DATE) + "/setvr.log.0").length() > 0);
		Properties saved = TestProgram.saved();
		File output = new File(videos, "SET Video Review/output");
		assertEquals(output.getPath(), saved.getProperty("outputDir"));
		assertTrue(output.isDirectory() && new File(videos, "SET Video Review/archive").isDirectory()
				&& new File(videos, "SET Video Review/export").isDirectory());
		for (CameraReviewPanel panel : Arrays.asList(window.getCamera1(), window.getCamera2(), window.getCamera3(), window.getCamera4()))
			assertTrue(panel.isShowing());
		assertTrue(window.getRecordingTree().isShowing());

		// J2: the licence agreement came first; J4: demo notice and title, the check still in force
		assertTrue(TestProgram.dialogs.get(0).contains("License"), TestProgram.dialogs.toString());
		assertTrue(TestProgram.dialogs.stream().anyMatch(d -> d.contains("no valid license")));
		assertTrue(TestProgram.dialogs.stream().anyMatch(d -> d.contains("DEMO mode")));
		assertTrue(window.getTitle().endsWith(" - DEMO MODE"), window.getTitle());
		assertNull(MainApp.getInstance().getLicenseContent());

		// J3: the splash was shown and is closed
		assertTrue(Arrays.stream(Window.getWindows()).anyMatch(w -> w instanceof SplashScreen));
		// Window.getWindows also returns windows that are disposed, so the splash is still found
		// after it closes. This line then requires that none of them is still showing.
		assertTrue(Arrays.stream(Window.getWindows()).noneMatch(w -> w instanceof SplashScreen && w.isShowing()));
	}
}
