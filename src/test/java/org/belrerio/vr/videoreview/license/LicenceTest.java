/*
 * Drives the running program through its licence, update-check and exit paths. The program is
 * started once for the whole class in demo mode, and the tests run in their declared order because
 * each one relies on the window, properties and servers left by the one before. A local HTTP
 * server answers the update check made at launch. The tests open dialogs by clicking buttons and
 * menu items, find showing dialogs and components by title or text, and poll until the UI reaches
 * the expected state.
 */
package org.belrerio.vr.videoreview.license;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JTextField;

import org.belrerio.vr.TestProgram;
import org.belrerio.vr.app.startup.MainApp;
import org.belrerio.vr.videoreview.BrowserWindow;
import org.belrerio.vr.videoreview.version.VersionServer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.sun.net.httpserver.HttpServer;

/** J5-J9: licence options, licence wizard, update check and closing, in demo mode (no licence). */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class LicenceTest
{
	/**
	 * Title of the update dialog; the first test matches showing windows against it, once to prove
	 * the dialog is absent and once to find it.
	 */
	static final String UPDATE_TITLE = "New SET Video Review version available";
	/**
	 * Set once in start and shared by every test; the menu lookup always reads this window's menu
	 * bar.
	 */
	static BrowserWindow window;

	@BeforeAll
	static void start() throws Exception
	{
		// the start's update check asks the stand-in update server, which names an older version
		HttpServer older = VersionServer.start(0, "01070009");
		// The update URL is built from the server just started, so the check made at launch posts
		// its record where the first test can read it.
		window = TestProgram.start("updateurl", url(older), "dev1", "Test Camera", "dev1number", "0",
				"setvrcam1resolution", "640x480");
	}

	static String url(HttpServer server)
	{
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/setversion/setvrversion.php";
	}

	static JDialog dialog(String title, long millis)
	{
		// A one-element array, because the lambda can only capture effectively final locals but
		// still has to hand the match back. If several dialogs share the title, the last one in
		// Window.getWindows order wins.
		JDialog[] found = new JDialog[1];
		TestProgram.waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle()))
					found[0] = (JDialog) w;
			return found[0] != null;
		}, millis);
		return found[0];
	}

	/**
	 * Depth-first search that returns the first showing component of the type that passes the
	 * test. A matching container is returned before its children are searched, and null is
	 * returned when nothing matches.
	 */
	static <T extends Component> T find(Container c, Class<T> type, Predicate<T> test)
	{
		for (Component child : c.getComponents())
		{
			if (type.isInstance(child) && child.isShowing() && test.test(type.cast(child)))
				return type.cast(child);
			if (child instanceof Container)
			{
				T t = find((Container) child, type, test);
				if (t != null)
					return t;
			}
		}
		return null;
	}

	static void press(Container c, String text)
	{
		AbstractButton b = find(c, AbstractButton.class, x -> text.equals(x.getText()));
		// The click is posted to the event thread rather than run here, because a button that
		// opens a modal dialog would otherwise block the test thread. A missing button leaves b
		// null, and the method reference then throws NullPointerException at once.
		EventQueue.invokeLater(b::doClick);
		TestProgram.sleep(500);
	}

	/**
	 * Scans only the direct items of each top-level menu. getItem returns null for separators,
	 * hence the null check, and the AssertionError makes a missing item fail the test with its
	 * name.
	 */
	static JMenuItem menu(String text)
	{
		for (int i = 0; i < window.getJMenuBar().getMenuCount(); i++)
			for (int j = 0; j < window.getJMenuBar().getMenu(i).getItemCount(); j++)
			{
				JMenuItem item = window.getJMenuBar().getMenu(i).getItem(j);
				if (item != null && text.equals(item.getText()))
					return item;
			}
		throw new AssertionError("no menu item " + text);
	}

	@Test
	@Order(1)
	void updateCheckShowsTheDialogOnlyForANewerVersion() throws Exception
	{
		// J7: the start posted its encrypted version record; an older version shows nothing
		TestProgram.waitFor(() -> VersionServer.lastRecord != null, 10000);
		// The record starts with the program's own version tag and ends with the demo licence text
		// in URL-encoded form.
		assertTrue(VersionServer.lastRecord.startsWith("VERSION_01080004 IP_"), VersionServer.lastRecord);
		assertTrue(VersionServer.lastRecord.endsWith("LICENCE_NO+VALID+LICENSE%21"), VersionServer.lastRecord);
		// The pause gives the program time to show a dialog if it were going to, so the absence
		// check does not pass only because it ran too early.
		TestProgram.sleep(500);
		assertTrue(Arrays.stream(Window.getWindows()).noneMatch(w -> w instanceof JDialog && w.isShowing()
				&& UPDATE_TITLE.equals(((JDialog) w).getTitle())));

		// a newer version opens the update dialog
		HttpServer newer = VersionServer.start(0, "01090000");
		// The live property is changed before the task runs, so this check goes to the second
		// server. lastRecord is cleared so the next assertion reads only the new post.
		MainApp.getInstance().getProperties().setProperty("updateurl", url(newer));
		VersionServer.lastRecord = null;
		// Runs on its own thread, as at start, so the test thread stays free to find and answer
		// the dialog.
		new Thread(new UpdateCheckTask()).start();
		JDialog update = dialog(UPDATE_TITLE, 10000);
		assertTrue(VersionServer.lastRecord.startsWith("VERSION_01080004"));
		press(update, "OK");
		assertFalse(update.isShowing());
		// Closes the second server at once; the first one stays up for the rest of the class.
		newer.stop(0);
	}

	@Test
	@Order(2)
	void licenceOptions() throws Exception
	{
		// J5: Buy and Request ask the desktop browser for their pages (none here, so it says so)
		Thread options = new Thread(LicenseDialogs::showLicenseOptions);
		options.start();
		assertTrue(TestProgram.click("Buy a new license", 5000).contains("no valid license"));
		TestProgram.click("Buy a new license online", 5000);
		// With no desktop browser available, opening the shop page fails, and the error dialog
		// names the URL it tried.
		assertTrue(TestProgram.click("OK", 5000).contains("Error opening URL: http://shop.vendorco.example"));
		options.join(5000);
		options = new Thread(LicenseDialogs::showLicenseOptions);
		options.start();
		TestProgram.click("Request a license for my online event", 5000);
		TestProgram.click("Request a license online", 5000);
		assertTrue(TestProgram.click("OK", 5000).contains("Error opening URL: https://www.vendorco.example"));
		options.join(5000);

		// Install opens the wizard; Cancel goes on in demo mode
		options = new Thread(LicenseDialogs::showLicenseOptions);
		options.start();
		TestProgram.click("Install", 5000);
		press(dialog("SET Video Review License Manager", 5000), "Cancel");
		options.join(5000);
		options = new Thread(LicenseDialogs::showLicenseOptions);
		options.start();
		TestProgram.click("Cancel", 5000);
		options.join(5000);
		// Only the last round's thread is checked for having finished. The null licence content
		// confirms that neither Install nor Cancel stored a licence.
		assertFalse(options.isAlive());
		assertNull(MainApp.getInstance().getLicenseContent());
	}

	@Test
	@Order(3)
	void wizardRefusesALicenceFileThatDoesNotVerify() throws Exception
	{
		// J6: menu License Manager opens TrueLicense's wizard; a file that does not verify is refused
		File bogus = new File("bogus.lic");
		Files.write(bogus.toPath(), "not a licence for SET Video Review".getBytes());
		EventQueue.invokeLater(menu("License Manager")::doClick);
		JDialog wizard = dialog("SET Video Review License Manager", 5000);
		press(wizard, "(Re-)Install a license certificate.");
		press(wizard, "Next >");
		JTextField field = find(wizard, JTextField.class, f -> true);
		// The text field is changed on the event thread; onEdt expects a result, so the lambda
		// returns null.
		TestProgram.onEdt(() -> {
			field.setText(bogus.getAbsolutePath());
			return null;
		});
		press(wizard, "Install License Certificate");
		assertTrue(TestProgram.click("OK", 5000).startsWith("License Installation Failure!"));

		// Uninstall License (nothing is installed, so nothing to remove)
		press(wizard, "Uninstall License");
		AbstractButton uninstall = find(wizard, AbstractButton.class, x -> "Uninstall License Certificate".equals(x.getText()));
		press(wizard, "Uninstall License Certificate");
		// With nothing installed, the uninstall button is disabled after the attempt.
		assertFalse(uninstall.isEnabled());
		press(wizard, "Cancel");
		TestProgram.waitFor(() -> !wizard.isShowing(), 5000);

		// the program stays in demo mode and the title says so
		TestProgram.waitFor(() -> window.getTitle().equals("SET Video Review - License: NO VALID LICENSE!"), 5000);
		assertNull(MainApp.getInstance().getLicenseContent());
	}

	@Test
	@Order(4)
	void closeAsksStaysWhileRecordingAndClosesTheCameras() throws Exception
	{
		// J9: while recording (camera 1, the stand-in camera) the window stays
		EventQueue.invokeLater(window.getRecordButton()::doClick);
		// Camera 1 was configured through the start arguments, so the record button can start a
		// recording here.
		TestProgram.waitFor(() -> MainApp.getInstance().isRecording(), 5000);
		EventQueue.invokeLater(menu("Exit")::doClick);
		assertTrue(TestProgram.click("OK", 5000).contains("Please stop recording before closing SET Video Review!"));
		assertTrue(window.isShowing() && MainApp.getInstance().isRecording());
		TestProgram.sleep(500);
		EventQueue.invokeLater(window.getRecordButton()::doClick);
		TestProgram.waitFor(() -> !MainApp.getInstance().isRecording(), 5000);

		// asked; No keeps the window
		EventQueue.invokeLater(menu("Exit")::doClick);
		assertTrue(TestProgram.click("No", 5000).contains("Do you really want to exit?"));
		assertTrue(window.isShowing());

		// Yes closes the cameras (their ffmpeg ends) and exits; the exit is caught here and thrown on the EDT
		EventQueue.invokeLater(window.getPreviewButton()::doClick);
		// Starting the preview launches camera processes, so the exit below has something to close
		// and the later count can fall to zero.
		TestProgram.waitFor(() -> ffmpegs() > 0, 5000);
		int[] exit = { -1 };
		// This security manager allows every permission but records the status of any System.exit
		// call and throws, so the test JVM survives the Yes answer. The finally block removes it
		// even when a wait fails.
		System.setSecurityManager(new SecurityManager()
		{
			@Override
			public void checkPermission(java.security.Permission perm)
			{
			}

			@Override
			public void checkExit(int status)
			{
				exit[0] = status;
				throw new SecurityException("exit " + status);
			}
		});
		try
		{
			EventQueue.invokeLater(menu("Exit")::doClick);
			TestProgram.click("Yes", 5000);
			// Status 0 shows the normal exit path was reached.
			TestProgram.waitFor(() -> exit[0] == 0, 5000);
			TestProgram.waitFor(() -> ffmpegs() == 0, 5000);
		}
		finally
		{
			System.setSecurityManager(null);
		}
	}

	static long ffmpegs()
	{
		// Counts descendant processes of this JVM whose command contains "ffmpeg". A process whose
		// command cannot be read counts as an empty string, so it is left out.
		return ProcessHandle.current().descendants().filter(p -> p.info().command().orElse("").contains("ffmpeg")).count();
	}
}
