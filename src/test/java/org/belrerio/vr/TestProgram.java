package org.belrerio.vr;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.text.JTextComponent;

import org.apache.commons.io.FileUtils;
import org.belrerio.vr.app.startup.MainApp;
import org.belrerio.vr.videoreview.BrowserWindow;
import org.belrerio.vr.videoreview.Main;

/**
 * Starts the program in the test's JVM as its users start it, answering the
 * start dialogs (licence agreement OK, licence options Cancel, demo notice OK),
 * and gives the tests a few ways to wait for and answer dialogs.
 * The working folder is target/test-work (see the pom); it gets the project's
 * images/ and props/setvr.properties, with ffmpegDir pointed at stubs/.
 */
public final class TestProgram
{
	/** Texts of every dialog seen while the program runs. */
	public static final List<String> dialogs = new CopyOnWriteArrayList<>();

	/**
	 * If project.dir is unset, File gets null and this class fails to initialize.
	 */
	private static final File projectDir = new File(System.getProperty("project.dir"));

	public static File project(String path)
	{
		return new File(projectDir, path);
	}

	/** Writes props/setvr.properties for a fresh start, with the given extra settings. */
	public static Properties writeSettings(String... keyValues) throws Exception
	{
		Properties props = new Properties();
		try (FileInputStream in = new FileInputStream(project("props/setvr.properties")))
		{
			props.load(in);
		}
		// ffmpegDir is set after loading so the stubs replace the project's value. The extra pairs
		// come next and can still override it.
		props.setProperty("ffmpegDir", project("stubs").getAbsolutePath());
		// Arguments are read as key, value pairs, so an odd count throws on the last key.
		for (int i = 0; i < keyValues.length; i += 2)
			props.setProperty(keyValues[i], keyValues[i + 1]);
		// The program resolves images/ and props/ relative to the working folder.
		FileUtils.copyDirectory(project("images"), new File("images"));
		new File("props").mkdirs();
		try (FileOutputStream out = new FileOutputStream("props/setvr.properties"))
		{
			props.store(out, null);
		}
		return props;
	}

	/** props/setvr.properties as the program loads it at start, read on the Swing thread that writes it. */
	public static Properties saved()
	{
		Properties props = new Properties();
		try
		{
			// Reading on the Swing thread puts the read after any save already queued there.
			onEdt(() -> {
				try (FileInputStream in = new FileInputStream("props/setvr.properties"))
				{
					props.load(in);
				}
				return null;
			});
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e);
		}
		return props;
	}

	/** Writes rec/<id>/<cam>/1..5.jpg (64x48) and, unless json is null, the metadata <id>.txt. */
	public static void writeRecording(String id, String json, int... cams) throws Exception
	{
		File rec = new File("rec");
		for (int cam : cams)
		{
			new File(rec, id + "/" + cam).mkdirs();
			for (int i = 1; i <= 5; i++)
				ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", new File(rec, id + "/" + cam + "/" + i + ".jpg"));
		}
		if (json != null)
			FileUtils.writeStringToFile(new File(System.getProperty("user.home"), ".SETVideoReview/" + id + ".txt"), json, StandardCharsets.UTF_8);
	}

	/** Starts the program and returns its main window once it shows. */
	public static BrowserWindow start(String... keyValues) throws Exception
	{
		writeSettings(keyValues);
		Thread main = new Thread(() -> Main.main(new String[0]));
		// The answerer tries "OK" before "Cancel", so a dialog showing both is answered OK. It
		// stops once Main.main returns.
		Thread answerer = new Thread(() -> {
			while (main.isAlive())
			{
				answer("OK", "Cancel");
				sleep(100);
			}
		});
		// Both threads are daemons, so a start that hangs does not keep the test JVM alive.
		answerer.setDaemon(true);
		main.setDaemon(true);
		main.start();
		answerer.start();
		waitFor(() -> MainApp.getInstance() != null && MainApp.getInstance().getBrowserWindow() != null
				&& MainApp.getInstance().getBrowserWindow().isShowing(), 60000);
		// Waits up to 60 s more for Main.main to finish, which also ends the answerer.
		main.join(60000);
		return MainApp.getInstance().getBrowserWindow();
	}

	/** Clicks the first of the given buttons found in a showing dialog; records the dialog's text. */
	public static synchronized boolean answer(String... buttons)
	{
		for (Window window : Window.getWindows())
		{
			if (!(window instanceof JDialog) || !window.isShowing())
				continue;
			for (String text : buttons)
			{
				AbstractButton button = find(window, text);
				if (button != null)
				{
					dialogs.add(((JDialog) window).getTitle() + ": " + text(window));
					// invokeLater rather than invokeAndWait, because the click may open a modal
					// dialog that would block this thread.
					EventQueue.invokeLater(button::doClick);
					sleep(300);
					return true;
				}
			}
		}
		return false;
	}

	/** Waits for a dialog holding the given button and clicks it; returns the dialog's text. */
	public static String click(String button, long millis)
	{
		// seen is the index this click's record will take, as long as no other thread records a
		// dialog in between.
		int seen = dialogs.size();
		waitFor(() -> answer(button), millis);
		return dialogs.get(seen);
	}

	/** Waits for a showing dialog with the given title and closes it by its title bar; returns the dialog's text. */
	public static String close(String title, long millis)
	{
		AtomicReference<Window> dialog = new AtomicReference<>();
		waitFor(() -> {
			// If several dialogs have the title, the last one in Window.getWindows() is kept.
			for (Window window : Window.getWindows())
				if (window instanceof JDialog && window.isShowing() && title.equals(((JDialog) window).getTitle()))
					dialog.set(window);
			return dialog.get() != null;
		}, millis);
		String text = title + ": " + text(dialog.get());
		EventQueue.invokeLater(() -> dialog.get().dispatchEvent(new WindowEvent(dialog.get(), WindowEvent.WINDOW_CLOSING)));
		sleep(300);
		return text;
	}

	public static AbstractButton find(Container container, String text)
	{
		for (Component c : container.getComponents())
		{
			if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()) && c.isShowing())
				return (AbstractButton) c;
			if (c instanceof Container)
			{
				AbstractButton b = find((Container) c, text);
				if (b != null)
					return b;
			}
		}
		return null;
	}

	/** The visible texts (labels, text components, option pane messages) under a container. */
	public static String text(Container container)
	{
		StringBuilder sb = new StringBuilder();
		for (Component c : container.getComponents())
		{
			if (c instanceof JOptionPane)
				sb.append(((JOptionPane) c).getMessage()).append(' ');
			else if (c instanceof JLabel)
				sb.append(((JLabel) c).getText()).append(' ');
			else if (c instanceof JTextComponent)
				sb.append(((JTextComponent) c).getText()).append(' ');
			if (c instanceof Container)
				sb.append(text((Container) c));
		}
		return sb.toString();
	}

	/**
	 * Runs the task on the Swing thread and rethrows its exception here. It must not be called
	 * from that thread, where invokeAndWait throws.
	 */
	public static <T> T onEdt(Callable<T> task) throws Exception
	{
		AtomicReference<T> result = new AtomicReference<>();
		AtomicReference<Exception> error = new AtomicReference<>();
		EventQueue.invokeAndWait(() -> {
			try
			{
				result.set(task.call());
			}
			catch (Exception e)
			{
				error.set(e);
			}
		});
		if (error.get() != null)
			throw error.get();
		return result.get();
	}

	public static void waitFor(BooleanSupplier condition, long millis)
	{
		long end = System.currentTimeMillis() + millis;
		// The condition is polled every 100 ms. The timeout is checked only after a failed poll,
		// so it can overrun by one poll.
		while (!condition.getAsBoolean())
		{
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out after " + millis + " ms");
			sleep(100);
		}
	}

	public static void sleep(long millis)
	{
		try
		{
			Thread.sleep(millis);
		}
		catch (InterruptedException e)
		{
			// Restores the interrupt status; the sleep just ends early.
			Thread.currentThread().interrupt();
		}
	}
}
