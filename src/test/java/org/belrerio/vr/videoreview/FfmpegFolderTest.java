package org.belrerio.vr.videoreview;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;

import org.belrerio.vr.TestProgram;
import org.belrerio.vr.app.startup.MainApp;
import org.junit.jupiter.api.Test;

/** J8: a start with no ffmpeg folder set asks for it, saves it and probes the cameras with it. */
class FfmpegFolderTest
{
	/**
	 * Depth-first search for the first JFileChooser under c, or null when there is none.
	 */
	static JFileChooser chooser(Container c)
	{
		for (Component child : c.getComponents())
		{
			if (child instanceof JFileChooser)
				return (JFileChooser) child;
			if (child instanceof Container && chooser((Container) child) != null)
				return chooser((Container) child);
		}
		return null;
	}

	@Test
	void startAsksForTheFfmpegFolder() throws Exception
	{
		TestProgram.writeSettings("ffmpegDir", "");
		// Main.main runs on its own thread because it only returns once the start dialogs are
		// answered. The daemon flag keeps a start that never returns from holding the JVM open.
		Thread main = new Thread(() -> Main.main(new String[0]));
		main.setDaemon(true);
		main.start();
		String title = null;
		// Answers every showing dialog until main returns. The chooser gets stubs/bin, and any
		// other dialog gets OK, or Cancel when it has no OK.
		while (main.isAlive())
		{
			for (Window w : Window.getWindows())
			{
				if (!(w instanceof JDialog) || !w.isShowing())
					continue;
				JFileChooser chooser = chooser(w);
				AbstractButton ok = TestProgram.find(w, "OK") != null ? TestProgram.find(w, "OK") : TestProgram.find(w, "Cancel");
				if (chooser != null)
				{
					// the user picks the bin folder inside the ffmpeg folder
					title = ((JDialog) w).getTitle();
					// The chooser is changed on the event thread.
					EventQueue.invokeLater(() -> {
						chooser.setSelectedFile(TestProgram.project("stubs/bin"));
						chooser.approveSelection();
					});
				}
				else if (ok != null)
					EventQueue.invokeLater(ok::doClick);
				// Gives the queued answer time to close the dialog before the windows are scanned
				// again.
				TestProgram.sleep(300);
			}
			TestProgram.sleep(100);
		}
		assertEquals("Select FFMPEG directory", title);

		// saved as the folder above bin, and the cameras were probed with its ffmpeg
		Properties saved = TestProgram.saved();
		assertEquals(TestProgram.project("stubs").getAbsolutePath(), saved.getProperty("ffmpegDir"));
		BrowserWindow window = MainApp.getInstance().getBrowserWindow();
		assertEquals("[640x480, 800x600, 1280x720, 1920x1080]", String.valueOf(window.getDeviceMap().get("Test Camera 0")));
	}
}
