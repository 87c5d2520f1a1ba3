package org.belrerio.vr.videoreview.probe;

import org.belrerio.vr.app.startup.MainApp;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Detects the graphic card(s) that are installed in the computer.
 * 
 *
 */
public final class GraphicCardDetector {

	/**
	 * Detect the installed graphic cards.
	 * 
	 * @return list of the descriptions of the installed graphic cards.
	 */
	public static ArrayList<String> detectGraphicCards() {
		// Stays empty when the query fails or finds nothing, so callers always get a list, never
		// null.
		ArrayList<String> list = new ArrayList<String>();

		try {
			Runtime rt = Runtime.getRuntime();

			// Asks Windows for one description per video controller; the output starts with a
			// "Description" header row.
			Process p = rt.exec("wmic PATH Win32_videocontroller GET description");
			BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));

			String line = null;
			while ((line = in.readLine()) != null) {
				// Skips blank lines and the header. The kept line is stored untrimmed, so it may
				// carry trailing padding.
				if (!line.trim().equals("") && !line.trim().equals("Description")) {
					MainApp.getInstance().getLogger().info("Found graphic card: " + line);
					list.add(line);
				}
			}
			in.close();
		} catch (Exception e) {
			// Any failure returns whatever cards were collected before it.
			e.printStackTrace();
		}
		return list;
	}
}
