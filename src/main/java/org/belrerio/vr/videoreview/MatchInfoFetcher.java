/*
 * Fetches match information over HTTP on its own thread and publishes it. It sends a GET to a
 * fixed path under the configured result URL and reads the body as UTF-8 lines, logging each one.
 * The joined text then appears in the window's status area and is stored under matchinfo in the
 * owner's stats file.
 */
package org.belrerio.vr.videoreview;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.belrerio.vr.app.startup.MainApp;
import org.belrerio.vr.model.settings.AppSettings;
import org.belrerio.vr.util.FileUtils2;

final class MatchInfoFetcher extends Thread {

	private BrowserWindow owner;

	MatchInfoFetcher(BrowserWindow owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void run() {
		// The configured base is trimmed before the fixed path is appended, so trailing spaces in
		// the setting do not break the URL.
		String url = AppSettings.getResultUrl().trim() + "/set/vr/fightinfo_vr_txt";

		try {
			URL obj = new URL(url);
			HttpURLConnection con = (HttpURLConnection) obj.openConnection();
			con.setRequestMethod("GET");

			BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
			String inputLine = null;
			StringBuffer response = new StringBuffer();

			// Lines are joined without separators, so a body of "A" and "B" on two lines is stored
			// as "AB".
			while ((inputLine = br.readLine()) != null) {
				MainApp.getInstance().getLogger().info(inputLine);
				response.append(inputLine);
			}
			br.close();

			MainApp.getInstance().getBrowserWindow().setSwissStatus("Matchinfo: " + response.toString());
			FileUtils2.writeJsonProperty(owner.statsFile, "matchinfo", response.toString(), true, false);

		} catch (Exception ex) {
			// Any failure, including an HTTP error status that makes getInputStream throw, is
			// logged and shown as an error status, and nothing is written to the stats file.
			MainApp.getInstance().getLogger().info("ERROR sending matchinfo request: " + ex.getMessage());
			MainApp.getInstance().getBrowserWindow().setSwissStatus("ERROR getting Matchinfo");
		}
	}
}
