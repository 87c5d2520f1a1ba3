/*
 * Exercises the Video-Export Manager end to end: it writes recordings and their metadata, starts
 * the program with outputDir and defaultexportpath pointed at them, opens the manager from the
 * recording tree's context menu, and drives it through search, selection, export, declined
 * overwrites, cancelling, a failing export and closing during an export. Helpers read model cells
 * and press buttons on the Swing thread through TestProgram.onEdt, then sleep so queued events
 * settle. The steps must run in this order, since each one starts from the row state and files
 * that the previous step left.
 */
package org.belrerio.vr.export;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JPopupMenu;
import javax.swing.MenuSelectionManager;

import org.apache.commons.io.FileUtils;
import org.belrerio.vr.TestProgram;
import org.belrerio.vr.app.startup.MainApp;
import org.belrerio.vr.ui.tree.FileTree;
import org.junit.jupiter.api.Test;

/** J57: the Video-Export Manager on recordings of two matches, with this machine's ffmpeg. */
class ExportManagerTest
{
	/**
	 * The metadata folder where writeRecording puts <id>.txt; each export is expected to leave its
	 * video_export_tmp subfolder empty.
	 */
	static final File meta = new File(System.getProperty("user.home"), ".SETVideoReview");


	/**
	 * Builds the "matchinfo" member with NatA fixed to KOR and NatB to GBR, so match("102",
	 * "F-49", "PARK", "SMITH") becomes the row title "F-49, PARK (KOR) vs SMITH (GBR)".
	 */
	static String match(String id, String category, String a, String b)
	{
		return "\"matchinfo\":{\"Matchid\":\"" + id + "\",\"Category\":\"" + category + "\",\"LastnameA\":\"" + a
				+ "\",\"NatA\":\"KOR\",\"LastnameB\":\"" + b + "\",\"NatB\":\"GBR\"}";
	}

	/** Right-clicks the first recording and clicks "Video-Export Manager" in the context menu. */
	static void open(FileTree tree) throws Exception
	{
		AbstractButton item = TestProgram.onEdt(() -> {
			tree.setSelectionRow(0);
			Rectangle r = tree.getRowBounds(0);
			// A plain right-click that is not a popup trigger; the menu it shows is read back as
			// the first element of MenuSelectionManager's selected path and hidden before its item
			// is clicked.
			tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), InputEvent.BUTTON3_DOWN_MASK,
					r.x + 5, r.y + 5, 1, false, MouseEvent.BUTTON3));
			JPopupMenu menu = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
			menu.setVisible(false);
			for (Component c : menu.getComponents())
				if ("Video-Export Manager".equals(((AbstractButton) c).getText()))
					return (AbstractButton) c;
			return null;
		});
		// The click is queued rather than run inside onEdt because the second open shows a modal
		// "already opened" dialog, which would block invokeAndWait before the test could answer
		// it.
		EventQueue.invokeLater(item::doClick);
	}

	static Object cell(ExportManager m, int row, int column) throws Exception
	{
		return TestProgram.onEdt(() -> m.model.getValueAt(row, column));
	}

	static void click(ExportManager m, String button) throws Exception
	{
		TestProgram.onEdt(() -> {
			TestProgram.find(m.getContentPane(), button).doClick();
			return null;
		});
		// Gives the events queued by the click time to run before the test reads any state.
		TestProgram.sleep(300);
	}

	@Test
	void exportManagerExportsMatches() throws Exception
	{
		File rec = new File("rec").getAbsoluteFile();
		File export = new File("export").getAbsoluteFile();
		FileUtils.deleteQuietly(rec);
		FileUtils.deleteQuietly(export);
		// Both recordings of match 101 fall into one row, named by recordingname "Final", with 2
		// recordings and cameras "1, 2"; the recording without metadata adds no row, so the model
		// ends up with 3 rows.
		TestProgram.writeRecording("1718000000000", "{\"fps\":\"10\",\"recordingname\":\"Final\"," + match("101", "M-58", "KIM", "LEE") + "}", 1, 2);
		TestProgram.writeRecording("1718000100000", "{\"fps\":\"10\"," + match("101", "M-58", "KIM", "LEE") + "}", 1, 2);
		TestProgram.writeRecording("1718000200000", "{\"fps\":\"12.5\"," + match("102", "F-49", "PARK", "SMITH") + "}", 1);
		TestProgram.writeRecording("1718000300000", null, 1);
		// recordings without fps: one row for their match
		TestProgram.writeRecording("1718000400000", "{" + match("103", "M-68", "CHO", "JONES") + "}", 1);
		TestProgram.writeRecording("1718000500000", "{" + match("103", "M-68", "CHO", "JONES") + "}", 1);
		FileTree tree = TestProgram.start("outputDir", rec.getPath(), "defaultexportpath", export.getPath()).getRecordingTree();

		open(tree);
		TestProgram.waitFor(() -> MainApp.getInstance().getExportManager() != null, 5000);
		ExportManager m = MainApp.getInstance().getExportManager();
		assertEquals("Video-Export Manager", m.getTitle());
		assertEquals(3, m.model.getRowCount());
		assertEquals("Final 2 1, 2 0.0  false", cell(m, 0, 0) + " " + cell(m, 0, 1) + " " + cell(m, 0, 2) + " " + cell(m, 0, 3) + " " + cell(m, 0, 4) + " " + cell(m, 0, 5));
		assertEquals("F-49, PARK (KOR) vs SMITH (GBR) 1 1", cell(m, 1, 0) + " " + cell(m, 1, 1) + " " + cell(m, 1, 2));
		assertEquals("M-68, CHO (KOR) vs JONES (GBR) 2 1", cell(m, 2, 0) + " " + cell(m, 2, 1) + " " + cell(m, 2, 2));
		open(tree);
		assertTrue(TestProgram.click("OK", 5000).contains("Video-Export manager is already opened!"));

		// search, select visible, clear, select all, deselect all (nothing selected: Export is off)
		TestProgram.onEdt(() -> {
			// KEY_TYPED events enter "f-4" one character at a time; only F-49 matches, so the view
			// shows 1 row while cell() still reads the model's 3 rows.
			for (char c : "f-4".toCharArray())
				m.searchField.dispatchEvent(new KeyEvent(m.searchField, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, c));
			return null;
		});
		TestProgram.sleep(300);
		assertEquals(1, (int) TestProgram.onEdt(() -> m.table.getRowCount()));
		click(m, "Select visible");
		assertEquals("Matches selected: 1", m.selectedCountLabel.getText());
		assertEquals(Boolean.TRUE, cell(m, 1, 5));
		click(m, "Clear");
		assertEquals(3, (int) TestProgram.onEdt(() -> m.table.getRowCount()));
		click(m, "Select all");
		assertEquals("Matches selected: 3", m.selectedCountLabel.getText());
		click(m, "Deselect all");
		assertEquals("Matches selected: 0", m.selectedCountLabel.getText());
		assertFalse(m.exportButton.isEnabled());

		// camera 2 of match 101: both recordings, then one mp4
		TestProgram.onEdt(() -> {
			// Chooses camera 2 in the first combo found depth-first and ticks only row 0 (match
			// 101) for export.
			combo(m.getContentPane()).setSelectedItem("2");
			m.table.setValueAt(Boolean.TRUE, 0, 5);
			return null;
		});
		click(m, "Export");
		// Waits on the status name rather than the code, so either outcome ends the wait and the
		// assertions that follow decide.
		TestProgram.waitFor(() -> ExportTask.statusNames[m.model.getTask(0).getStatus()].matches("Complete|Error"), 20000);
		assertEquals("Complete 100.0", cell(m, 0, 4) + " " + cell(m, 0, 3));
		File mp4 = new File(export, "Final_cam2.mp4");
		Process p = new ProcessBuilder("ffprobe", "-v", "error", "-count_frames", "-show_entries", "stream=nb_read_frames", "-of", "csv=p=0", mp4.getPath()).start();
		// Two recordings of five JPEGs each for camera 2 merge into 10 frames; this step needs
		// ffprobe on the PATH.
		assertEquals("10", new String(p.getInputStream().readAllBytes()).trim());
		assertEquals(0, new File(meta, "video_export_tmp").list().length);

		// no overwrite: "No" keeps the export
		long written = mp4.lastModified();
		// Turns overwrite off, so the next export of the existing Final_cam2.mp4 asks first.
		TestProgram.onEdt(() -> {
			m.overwriteCheckBox.doClick();
			return null;
		});
		// Queued because the overwrite question is modal; TestProgram.click answers it from the
		// test thread.
		EventQueue.invokeLater(() -> m.exportButton.doClick());
		assertTrue(TestProgram.click("No", 5000).startsWith("File already exists: Do you really want to overwrite '" + mp4 + "' ?"));
		assertEquals("Complete", cell(m, 0, 4));
		assertEquals(written, mp4.lastModified());
		// closing the question keeps it too
		EventQueue.invokeLater(() -> m.exportButton.doClick());
		assertTrue(TestProgram.close("File already exists", 5000).startsWith("File already exists: Do you really want to overwrite '" + mp4 + "' ?"));
		assertEquals("Complete", cell(m, 0, 4));
		assertEquals(written, mp4.lastModified());

		// Cancel from the row's context menu, which opens on the press here (Linux)
		TestProgram.onEdt(() -> {
			// Turns overwrite back on, starts the export and cancels it from the row menu in a
			// single Swing task, so the cancel arrives before the merge can finish.
			m.overwriteCheckBox.doClick();
			m.exportButton.doClick();
			Rectangle r = m.table.getCellRect(0, 0, true);
			m.table.dispatchEvent(new MouseEvent(m.table, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), InputEvent.BUTTON3_DOWN_MASK,
					r.x + 5, r.y + 5, 1, true, MouseEvent.BUTTON3));
			assertTrue(m.popupMenu.isVisible() && m.cancelMenuItem.isEnabled());
			m.cancelMenuItem.doClick();
			return null;
		});
		// After the wait the row must show Cancelled at 0.0 and the earlier mp4 must keep its
		// timestamp.
		TestProgram.sleep(1500);
		assertEquals("Cancelled 0.0", cell(m, 0, 4) + " " + cell(m, 0, 3));
		assertEquals(written, mp4.lastModified());

		// the export folder is gone when the recordings are merged: the row shows Error
		FileUtils.deleteQuietly(export);
		click(m, "Export");
		TestProgram.waitFor(() -> ExportTask.statusNames[m.model.getTask(0).getStatus()].matches("Complete|Error"), 20000);
		assertEquals("Error", cell(m, 0, 4));
		assertEquals(0, new File(meta, "video_export_tmp").list().length);

		// closing while an export runs asks; "No" cancels it
		EventQueue.invokeLater(() -> {
			m.exportButton.doClick();
			m.dispatchEvent(new WindowEvent(m, WindowEvent.WINDOW_CLOSING));
		});
		assertTrue(TestProgram.click("No", 5000).startsWith("Close Export-Manager: Some of your exports are not finished."));
		TestProgram.sleep(1500);
		assertEquals(3, m.model.getTask(0).getStatus());
		assertFalse(m.isDisplayable());
		assertNull(MainApp.getInstance().getExportManager());
	}

	/**
	 * Returns the first JComboBox under the container, depth-first, or null when there is none.
	 */
	static JComboBox<?> combo(Container container)
	{
		for (Component c : container.getComponents())
		{
			if (c instanceof JComboBox)
				return (JComboBox<?>) c;
			if (c instanceof Container && combo((Container) c) != null)
				return combo((Container) c);
		}
		return null;
	}
}
