/*
 * Writes twelve recording folders, and metadata for some of them, then starts the program on them
 * and drives the recordings tree without a real mouse: labels come from the tree's own renderer,
 * right-clicks are dispatched events, and menu items are clicked with doClick. Dialogs are
 * answered through TestProgram and the file-chooser helpers here. Each test then checks the result
 * on disk: metadata JSON, ffprobe output of exported MP4s, and moved or deleted folders. All tests
 * share the window and tree opened once in start(), but each touches only its own recording ids,
 * so their order does not matter.
 */
package org.belrerio.vr.videoreview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.commons.io.FileUtils;
import org.belrerio.vr.TestProgram;
import org.belrerio.vr.model.settings.AppSettings;
import org.belrerio.vr.ui.tree.FileTree;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J54-J56, J58-J61: the recordings tree and its context menu on recordings the test writes. */
class RecordingsTest
{
	/**
	 * Recordings folder, passed both as outputDir and as defaultarchivepath; that equality is what
	 * makes the first Archive attempt fail in archiveMovesRecordings.
	 */
	static final File rec = new File("rec").getAbsoluteFile();
	/**
	 * Recording metadata lives here as <id>.txt, outside the recording folders; json() reads it
	 * back and the archive and delete tests check what stays.
	 */
	static final File meta = new File(System.getProperty("user.home"), ".SETVideoReview");
	static final String MATCH = "\"matchinfo\":{\"Matchid\":\"101\",\"Category\":\"M-58\",\"LastnameA\":\"KIM\",\"NatA\":\"KOR\",\"LastnameB\":\"LEE\",\"NatB\":\"GBR\"}";
	static BrowserWindow window;
	static FileTree tree;


	@BeforeAll
	static void start() throws Exception
	{
		// Clears folders left by a previous run, so the only archive duplicate is the one
		// archiveMovesRecordings creates and old MP4s cannot trip the "File already exists"
		// question.
		FileUtils.deleteQuietly(rec);
		FileUtils.deleteQuietly(new File("archive"));
		FileUtils.deleteQuietly(new File("export-mp4"));
		// Each folder name is a millisecond timestamp that the tree formats as a date; null
		// metadata means the recording has no .txt file, and recordings given 1, 2 get camera
		// folders 1 and 2.
		TestProgram.writeRecording("1718000000000", "{\"fps\":\"10\",\"recordingname\":\"Final\"," + MATCH + "}", 1, 2);
		TestProgram.writeRecording("1718000100000", "{\"fps\":\"10\"," + MATCH + "}", 1);
		TestProgram.writeRecording("1718000200000", null, 1);
		TestProgram.writeRecording("1718001000000", "{\"fps\":\"10\"}", 1);
		TestProgram.writeRecording("1718001100000", null, 1);
		TestProgram.writeRecording("1718002000000", null, 1);
		TestProgram.writeRecording("1718002100000", "{\"fps\":\"10\"," + MATCH + "}", 1);
		// Adds "Round":2 as a number, which propertiesEditTheMetadata clears, and MatchTime 83.4,
		// which must survive that edit unchanged.
		TestProgram.writeRecording("1718003000000", "{\"fps\":\"10\"," + MATCH.replace("}", ",\"Round\":2,\"MatchTime\":83.4}") + "}", 1);
		TestProgram.writeRecording("1718004000000", "{\"fps\":\"10\"}", 1);
		TestProgram.writeRecording("1718004100000", "{\"fps\":\"10\"}", 1);
		TestProgram.writeRecording("1718005000000", "{\"fps\":\"10\"}", 1, 2);
		TestProgram.writeRecording("1718005100000", null, 1);
		// setvrframerate 25 is the rate an export falls back to when the recording has no fps in
		// its metadata, as exportCameraToMp4 checks.
		window = TestProgram.start("outputDir", rec.getPath(), "setvrframerate", "25", "defaultarchivepath", rec.getPath());
		tree = window.getRecordingTree();
	}

	/** The tree row of a recording ("id") or camera ("id/N") node, expanding the recording first. */
	static int row(String name) throws Exception
	{
		// Two passes. The first expands the recording whose id prefixes "id/N", which inserts its
		// camera rows, and the rescan finds them; -1 means no node matched, which tests use to
		// assert a recording left the tree.
		return TestProgram.onEdt(() -> {
			for (int pass = 0; pass < 2; pass++)
				for (int i = 0; i < tree.getRowCount(); i++)
				{
					File f = (File) ((DefaultMutableTreeNode) tree.getPathForRow(i).getLastPathComponent()).getUserObject();
					// Matching on separator plus name keeps one id from matching the tail of
					// another folder name.
					if (f.getPath().endsWith(File.separator + name))
						return i;
					if (name.startsWith(f.getName() + "/"))
						tree.expandRow(i);
				}
			return -1;
		});
	}

	static String label(String name) throws Exception
	{
		int row = row(name);
		// Renders the node through the tree's own renderer, so the text is exactly what a user
		// sees on that row.
		return TestProgram.onEdt(() -> ((JLabel) tree.getCellRenderer().getTreeCellRendererComponent(tree,
				tree.getPathForRow(row).getLastPathComponent(), false, false, false, row, false)).getText());
	}

	/** Selects the nodes and right-clicks the first; returns the enabled state of the menu items. */
	static String rightClick(String... names) throws Exception
	{
		// Rows are looked up first, each in its own EDT call, before the selection and click run
		// together on the EDT.
		int[] rows = new int[names.length];
		for (int i = 0; i < names.length; i++)
			rows[i] = row(names[i]);
		return TestProgram.onEdt(() -> {
			tree.setSelectionRows(rows);
			Rectangle r = tree.getRowBounds(rows[0]);
			// A synthesized button-3 click 5 px inside the first selected row, so the menu opens
			// without a real pointer or screen position.
			tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), InputEvent.BUTTON3_DOWN_MASK,
					r.x + 5, r.y + 5, 1, false, MouseEvent.BUTTON3));
			StringBuilder sb = new StringBuilder();
			// Only enabled items are listed, each followed by ';', so an expected string like
			// "Delete;Export (MP4);" pins both which items are enabled and their order.
			for (Component c : window.contextMenu.getComponents())
				if (c.isEnabled())
					sb.append(((javax.swing.JMenuItem) c).getText()).append(';');
			// Hides the menu again; the items stay reachable through the window's fields for
			// menu().
			window.contextMenu.setVisible(false);
			return sb.toString();
		});
	}

	static void menu(javax.swing.JMenuItem item)
	{
		// invokeLater rather than onEdt, because the item usually opens a modal dialog that the
		// test thread itself must then answer; waiting for doClick to return would hang.
		EventQueue.invokeLater(item::doClick);
	}

	/**
	 * Depth-first; a component that matches is not searched further.
	 */
	static <T> List<T> all(Container c, Class<T> type)
	{
		List<T> found = new ArrayList<>();
		for (Component k : c.getComponents())
		{
			if (type.isInstance(k))
				found.add(type.cast(k));
			else if (k instanceof Container)
				found.addAll(all((Container) k, type));
		}
		return found;
	}

	/**
	 * First showing dialog that contains a component of the type, or null, which lets waitFor poll
	 * until the dialog appears.
	 */
	static <T> T showing(Class<T> type)
	{
		for (Window w : Window.getWindows())
			if (w instanceof JDialog && w.isShowing() && !all(w, type).isEmpty())
				return all(w, type).get(0);
		return null;
	}

	/** Picks a folder in the showing file chooser. */
	static void choose(File dir) throws Exception
	{
		TestProgram.waitFor(() -> showing(JFileChooser.class) != null, 5000);
		JFileChooser chooser = showing(JFileChooser.class);
		// Setting the file and approving it is what the chooser receives when a user picks a
		// folder and confirms.
		TestProgram.onEdt(() -> {
			chooser.setSelectedFile(dir);
			chooser.approveSelection();
			return null;
		});
	}

	static String json(String id) throws Exception
	{
		return FileUtils.readFileToString(new File(meta, id + ".txt"), StandardCharsets.UTF_8);
	}

	static String probe(File mp4) throws Exception
	{
		// Decodes every frame to count them; the CSV output is "rate,frames", e.g. "10/1,5" means
		// 10 fps and five frames. ffprobe must be on the PATH.
		Process p = new ProcessBuilder("ffprobe", "-v", "error", "-count_frames", "-show_entries", "stream=nb_read_frames,r_frame_rate",
				"-of", "csv=p=0", mp4.getPath()).start();
		// Output is read to the end before waitFor, so a full pipe cannot stall ffprobe.
		String out = new String(p.getInputStream().readAllBytes()).trim();
		p.waitFor();
		return out;
	}

	@Test
	void treeShowsRecordingsAndTheirMenus() throws Exception
	{
		// The label comes from recordingname if set, otherwise from matchinfo, otherwise from the
		// id formatted as a local date and time.
		assertEquals("Final", label("1718000000000"));
		assertEquals("M-58, KIM (KOR) vs LEE (GBR)", label("1718000100000"));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(1718000200000L)), label("1718000200000"));
		assertEquals("Camera 1", label("1718000000000/1"));
		assertEquals("Camera 2", label("1718000000000/2"));

		// A single recording gets five items; a camera node only Delete and Export (MP4); two
		// recordings lose Rename and Properties.
		assertEquals("Delete;Video-Export Manager;Archive;Rename;Properties;", rightClick("1718000000000"));
		assertEquals("Delete;Export (MP4);", rightClick("1718000000000/2"));
		assertEquals("Delete;Video-Export Manager;Archive;", rightClick("1718000100000", "1718000200000"));
	}

	@Test
	void exportCameraToMp4() throws Exception
	{
		File export = new File("export-mp4").getAbsoluteFile();
		export.mkdirs();
		List<String> status = new ArrayList<>();
		// Records every text of status label 4; an export is finished once "" follows "Exporting:
		// <name>".
		window.statusBar.getLabel(4).addPropertyChangeListener("text", e -> status.add(String.valueOf(e.getNewValue())));
		// The export file name is the recording's time plus "_cam" and the camera number.
		String name = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(new Date(1718001000000L)) + "_cam1.mp4";
		File mp4 = new File(export, name);

		rightClick("1718001000000/1");
		menu(window.exportItem);
		choose(export);
		assertTrue(TestProgram.click("OK", 5000).contains("Select FPS for video export"));
		TestProgram.waitFor(() -> status.contains(""), 20000);
		assertTrue(status.contains("Exporting: " + name), status.toString());
		// 10/1 comes from the recording's fps metadata, and 5 is the number of frames written for
		// the camera.
		assertEquals("10/1,5", probe(mp4));

		// the file exists: "No" keeps it, and so does closing the question
		long written = mp4.lastModified();
		// Waits more than a second, so an overwrite would show up even where file times have
		// one-second resolution.
		TestProgram.sleep(1100);
		// First round answers "No"; the second closes the question window instead. Neither may
		// rewrite the file.
		for (boolean close : new boolean[] { false, true })
		{
			menu(window.exportItem);
			choose(export);
			TestProgram.click("OK", 5000);
			assertTrue((close ? TestProgram.close("File already exists", 5000) : TestProgram.click("No", 5000)).startsWith("File already exists"));
			TestProgram.sleep(1000);
			assertEquals(written, mp4.lastModified());
		}

		// a recording without metadata takes the configured frame rate
		rightClick("1718001100000/1");
		menu(window.exportItem);
		choose(export);
		TestProgram.click("OK", 5000);
		File other = new File(export, new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(new Date(1718001100000L)) + "_cam1.mp4");
		// The status list still holds the earlier export, so this waits for the new name and for
		// the last text to be empty again.
		TestProgram.waitFor(() -> status.contains("Exporting: " + other.getName()) && status.get(status.size() - 1).isEmpty(), 20000);
		// 25/1 is the configured setvrframerate, used because this recording has no metadata.
		assertEquals("25/1,5", probe(other));
	}

	@Test
	void renameByMenuAndInPlace() throws Exception
	{
		// recording without metadata: the name makes its metadata file
		rightClick("1718002000000");
		menu(window.renameItem);
		TestProgram.waitFor(() -> showing(JTextField.class) != null, 5000);
		// the Del typed in the field edits it and does not ask to delete the selected recording
		JTextField field = showing(JTextField.class);
		// Caret 10 sits just before the trailing 'x', so a forward Delete leaves "Semi final".
		TestProgram.onEdt(() -> {
			field.setText("Semi finalx");
			field.setCaretPosition(10);
			return null;
		});
		// Only a KEY_PRESSED event, dispatched to the field itself; the checks that follow show it
		// edited the text and did not open a delete question for the selected recording.
		EventQueue.invokeLater(() -> field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED)));
		TestProgram.waitFor(() -> "Semi final".equals(field.getText()), 5000);
		assertTrue(TestProgram.click("OK", 5000).contains("New recording name:"));
		TestProgram.waitFor(() -> new File(meta, "1718002000000.txt").exists(), 5000);
		// The recording had no metadata, so the file holds only the new name.
		assertEquals("{\"recordingname\":\"Semi final\"}", json("1718002000000"));
		assertEquals("Semi final", label("1718002000000"));

		int row = row("1718002100000");
		// In-place edit: start editing the row, type into the editor's text field, then
		// stopEditing commits the value.
		TestProgram.onEdt(() -> {
			tree.setSelectionRow(row);
			tree.startEditingAtPath(tree.getPathForRow(row));
			all(tree, JTextField.class).get(0).setText("Bronze");
			return tree.stopEditing();
		});
		// Existing keys such as fps are kept, and recordingname is appended at the end of the
		// object.
		assertTrue(json("1718002100000").contains("\"fps\":\"10\"") && json("1718002100000").endsWith("\"recordingname\":\"Bronze\"}"));
		assertEquals("Bronze", label("1718002100000"));
		// camera nodes are not edited
		assertFalse(tree.isPathEditable(tree.getPathForRow(row("1718002100000/1"))));
	}

	@Test
	void propertiesEditTheMetadata() throws Exception
	{
		rightClick("1718003000000");
		menu(window.propertiesItem);
		TestProgram.waitFor(() -> showing(JTextField.class) != null, 5000);
		TestProgram.onEdt(() -> {
			Window dialog = javax.swing.SwingUtilities.getWindowAncestor(showing(JTextField.class));
			// Fields are picked by their current text: "M-58" is the Category field and "2" the
			// Round field, since Matchid reads "101".
			for (JTextField field : all((Container) dialog, JTextField.class))
				if (field.getText().equals("M-58"))
					field.setText("M-68");
				else if (field.getText().equals("2"))
					field.setText("");
			return null;
		});
		assertTrue(TestProgram.click("OK", 5000).startsWith("Recording properties: fps 10 Matchid 101 Category M-68 LastnameA KIM"));
		assertEquals("M-68, KIM (KOR) vs LEE (GBR)", label("1718003000000"));
		assertTrue(json("1718003000000").contains("\"Category\":\"M-68\""));
		// The cleared Round is written back as an empty string, while the untouched MatchTime
		// keeps its numeric form.
		assertTrue(json("1718003000000").endsWith("\"Round\":\"\",\"MatchTime\":83.4}}"), json("1718003000000"));
	}

	@Test
	void archiveMovesRecordings() throws Exception
	{
		File archive = new File("archive").getAbsoluteFile();
		// Pre-creating this recording's folder in the archive makes it a duplicate that must be
		// reported and left in rec.
		new File(archive, "1718004100000").mkdirs();
		List<Integer> progress = new ArrayList<>();
		// Collects every progress value of the wait dialog while the two selected recordings are
		// archived.
		all(window.waitDialog, JProgressBar.class).get(0).addChangeListener(e -> progress.add(((JProgressBar) e.getSource()).getValue()));

		// the default archive folder or the chosen one is the recording folder
		assertEquals("Delete;Video-Export Manager;Archive;", rightClick("1718004000000", "1718004100000"));
		menu(window.archiveItem);
		// First attempt: the default archive path still equals rec, so archiving stops with the
		// preferences error.
		assertTrue(TestProgram.click("OK", 5000).contains("cannot be the same! Please check your preferences."));
		AppSettings.setDefaultArchivePath(archive.getPath());
		menu(window.archiveItem);
		choose(rec);
		assertTrue(TestProgram.click("OK", 5000).contains("Archive directory and Recording directory cannot be the same!"));
		assertTrue(new File(rec, "1718004000000").isDirectory());

		menu(window.archiveItem);
		choose(archive);
		String duplicates = TestProgram.click("OK", 10000);
		// The duplicate is listed by its formatted time under the archive path; the other
		// recording moves while its metadata stays in meta.
		assertTrue(duplicates.contains("already existing in " + archive.getPath() + "\n\n"
				+ new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(1718004100000L))), duplicates);
		TestProgram.waitFor(() -> !window.waitDialog.isShowing(), 5000);
		assertTrue(new File(archive, "1718004000000/1/5.jpg").isFile());
		assertFalse(new File(rec, "1718004000000").exists());
		assertTrue(new File(rec, "1718004100000/1/5.jpg").isFile());
		assertTrue(new File(meta, "1718004000000.txt").isFile());
		assertEquals(-1, row("1718004000000"));
		assertTrue(row("1718004100000") >= 0);
		// The two recordings report 50 and then 100.
		assertTrue(progress.contains(50) && progress.contains(100), progress.toString());
	}

	@Test
	void deleteCameraAndRecordings() throws Exception
	{
		rightClick("1718005000000/2");
		// Component 0 is Delete, the first item in every menu listed above; deleting camera node 2
		// removes only that camera folder.
		menu((javax.swing.JMenuItem) window.contextMenu.getComponent(0));
		assertTrue(TestProgram.click("Yes", 5000).contains("Do you really want to delete this recording(s)?"));
		TestProgram.waitFor(() -> !new File(rec, "1718005000000/2").exists(), 5000);
		TestProgram.waitFor(() -> !window.waitDialog.isShowing(), 5000);
		assertTrue(new File(rec, "1718005000000/1/1.jpg").isFile() && new File(meta, "1718005000000.txt").isFile());

		// Del on two recordings, one without metadata
		int a = row("1718005000000"), b = row("1718005100000");
		// Row indexes are read before selecting, because row() may expand nodes and shift rows.
		TestProgram.onEdt(() -> {
			tree.setSelectionRows(new int[] { a, b });
			return null;
		});
		// The Delete key on the tree asks the same question as the menu; both folders and the
		// first recording's metadata file are removed.
		EventQueue.invokeLater(() -> tree.dispatchEvent(new KeyEvent(tree, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED)));
		TestProgram.click("Yes", 5000);
		TestProgram.waitFor(() -> !new File(rec, "1718005100000").exists(), 5000);
		TestProgram.waitFor(() -> !window.waitDialog.isShowing(), 5000);
		assertFalse(new File(rec, "1718005000000").exists() || new File(meta, "1718005000000.txt").exists());
		assertEquals(-1, row("1718005000000"));
		assertEquals(-1, row("1718005100000"));
	}
}
