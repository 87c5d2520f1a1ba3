/*
 * Runs the program in result-panel mode against a loopback HTTP server that logs each request URI
 * and answers the fight-info path with `fightInfo` and every other path with OK. The tests share
 * that server, the request log and every text label 0 of the top panel took. The first test checks
 * that match info is shown, saved in the recording's metadata, refreshed by a preview and reloaded
 * from the file on selection. The second checks the requests the decision and point buttons send,
 * then stops the server. The third must run after that.
 */
package org.belrerio.vr.protocol;

import static org.belrerio.vr.protocol.MatchInfoTest.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractButton;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import org.belrerio.vr.TestProgram;
import org.belrerio.vr.app.startup.MainApp;
import org.belrerio.vr.request.ResultToggleButton;
import org.belrerio.vr.request.ScorerButton;
import org.junit.jupiter.api.*;

import com.sun.net.httpserver.HttpServer;

/** J67-J69 in result-panel mode, J71-J72: the SET result server, played by a loopback HTTP server. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
@Timeout(60)
class ResultServerTest
{
	/**
	 * Path plus query of each request, appended on the server's thread while test threads read it,
	 * hence a copy-on-write list.
	 */
	static final List<String> requests = new CopyOnWriteArrayList<>();
	/** Every text the result panel showed. */
	static final List<String> shown = new CopyOnWriteArrayList<>();
	/**
	 * Stopped at the end of the second test, so the third test runs with no server.
	 */
	static HttpServer server;
	/**
	 * Volatile because the first test changes it while the server thread reads it; the panel shows
	 * its semicolon-separated fields joined by ", ".
	 */
	static volatile String fightInfo = "101;KIM KOR;LEE GBR";

	@BeforeAll
	static void start() throws Exception
	{
		// Port 0 lets the OS pick a free port; the second 0 asks for the default backlog.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/set/vr/", exchange -> {
			requests.add(exchange.getRequestURI().toString());
			// For example /set/vr/fightinfo_vr_txt gets the current fight info, while
			// /set/vr/videoreview_result?scorer=1&result=pos gets OK.
			byte[] body = (exchange.getRequestURI().getPath().endsWith("fightinfo_vr_txt") ? fightInfo : "OK").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		flags("result_panel", "true");
		// The real port is known only after binding, so the URL is built here.
		launch("vrresulturl", "http://127.0.0.1:" + server.getAddress().getPort());
		// Keeping every text lets the test check a message that the label has already replaced.
		top().getLabel(0).addPropertyChangeListener("text", e -> shown.add(String.valueOf(e.getNewValue())));
	}

	static void waitRequest(String uri, String status)
	{
		// The URI must match exactly, including the order of its query parameters.
		TestProgram.waitFor(() -> requests.contains(uri) && statuses.contains(status), 5000);
	}

	@Test
	@Order(1)
	void fightInfoIsShownSavedWithTheRecordingAndShownAgainOnSelection() throws Exception
	{
		String meta = record(() -> {
			TestProgram.waitFor(() -> shown.contains("Matchinfo: 101, KIM KOR, LEE GBR"), 5000);
			return null;
		});
		assertTrue(meta.contains("\"matchinfo\":\"101;KIM KOR;LEE GBR\""), meta);
		// The start time names both the metadata file and the tree node selected below.
		String name = String.valueOf(MainApp.getInstance().getRecordingStartTime());

		// A new answer followed by a preview must cause a fresh request whose result overwrites
		// the saved match info.
		fightInfo = "102;PARK KOR;SMITH USA";
		click(window.getPreviewButton());
		TestProgram.waitFor(() -> top().getLabel(0).getText().equals("Matchinfo: 102, PARK KOR, SMITH USA"), 5000);
		click(window.getPreviewButton());
		// Both the metadata read and the tree selection below wait until the preview has ended and
		// the tree is enabled again.
		TestProgram.waitFor(() -> !MainApp.getInstance().isPreviewing() && window.getRecordingTree().isEnabled(), 5000);
		meta = new String(Files.readAllBytes(new File(MainApp.getInstance().getDataDirPath(), name + ".txt").toPath()), StandardCharsets.UTF_8);
		assertTrue(meta.contains("\"matchinfo\":\"102;PARK KOR;SMITH USA\""), meta);

		// selecting the recording shows its saved match info without asking the server

		TestProgram.onEdt(() -> {
			JTree tree = window.getRecordingTree();
			// Clearing first makes the later selection a change, even if that row was already
			// selected.
			tree.clearSelection();
			for (int i = 0; i < tree.getRowCount(); i++)
				if (((DefaultMutableTreeNode) tree.getPathForRow(i).getLastPathComponent()).getUserObject().toString().endsWith(name))
					tree.setSelectionRow(i);
			return null;
		});
		// The missing "Matchinfo: " prefix shows that this text came from the saved file.
		TestProgram.waitFor(() -> top().getLabel(0).getText().equals("102, PARK KOR, SMITH USA"), 5000);
		// One request while recording, one during the preview; the selection added none.
		assertEquals(2, requests.stream().filter(r -> r.equals("/set/vr/fightinfo_vr_txt")).count());
	}

	@Test
	@Order(2)
	void vrDecisionAndPointButtonsSendResults() throws Exception
	{
		AbstractButton vrA = window.getScore1(), vrB = window.getScore2();
		ScorerButton yukoA = nth(ScorerButton.class, 0);
		ResultToggleButton posA = nth(ResultToggleButton.class, 0), negB = nth(ResultToggleButton.class, 4);
		assertFalse(posA.isEnabled());

		click(vrA);
		// Requesting a review enables that side's decision button, while its point button stays
		// disabled until a decision is sent.
		assertTrue(posA.isEnabled() && !yukoA.isEnabled());
		click(posA);
		waitRequest("/set/vr/videoreview_result?scorer=1&result=pos", "Result sent: SCORER 1 - Positive");
		assertTrue(yukoA.isEnabled());
		click(yukoA);
		waitRequest("/set/vr/videoreview_result?RequestA=1&PointsA=YUKO", "VRR sent: RequestA=1&PointsA=YUKO");
		TestProgram.waitFor(() -> !vrA.isSelected() && !posA.isEnabled() && !yukoA.isEnabled(), 5000);

		click(vrB);
		click(negB);
		waitRequest("/set/vr/videoreview_result?scorer=2&result=neg", "Result sent: SCORER 2 - Negative");
		TestProgram.waitFor(() -> !vrB.isSelected() && !negB.isEnabled(), 5000);

		// stop(0) closes at once, so the next send must end in an error status.
		server.stop(0);
		click(vrA);
		click(posA);
		TestProgram.waitFor(() -> statuses.contains("ERROR sending: SCORER 1 - Positive"), 5000);
	}

	@Test
	@Order(3)
	void decisionButtonPaintsWithoutItsIconFile() throws Exception
	{
		// the icons are read from images/ in the folder the program runs in
		File images = new File("images"), moved = new File("images-moved");
		// The test fails here if the images folder is absent.
		assertTrue(images.renameTo(moved));
		try
		{
			ResultToggleButton posA = nth(ResultToggleButton.class, 0);
			TestProgram.onEdt(() -> {
				// Paints into an offscreen image of the button's size; the test passes if painting
				// throws nothing.
				posA.paint(new BufferedImage(posA.getWidth(), posA.getHeight(), BufferedImage.TYPE_INT_RGB).getGraphics());
				return null;
			});
		}
		finally
		{
			// The folder is restored even when painting fails.
			assertTrue(moved.renameTo(images));
		}
	}
}
