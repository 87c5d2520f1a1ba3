/*
 * Reports a scorer's positive or negative result with an HTTP GET to the configured result URL on
 * a worker thread. It then shows success or failure in the browser window's status message.
 */
package org.belrerio.vr.request;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.belrerio.vr.app.startup.MainApp;
import org.belrerio.vr.model.settings.AppSettings;

final class ResultSender extends Thread {
	private ResultToggleButton controller;
	private final String scorer;
	private final String result;

	ResultSender(ResultToggleButton controller, String scorer, String result) {
		this.controller = controller;
		this.scorer = scorer;
		this.result = result;
	}

	@Override
	public final void run() {
		// The trimmed base gets the path and query appended as given; a base B with scorer 1 and
		// result neg gives B/set/vr/videoreview_result?scorer=1&result=neg.
		String urlString = AppSettings.getResultUrl().trim() + "/set/vr/videoreview_result?scorer=" + scorer + "&result=" + result;
		// Any result other than neg is labelled Positive, and any scorer other than "1" is
		// labelled SCORER 2.
		String sResult = result.equals("neg") ? "Negative" : "Positive";
		String sTeam = scorer.equals("1") ? "SCORER 1" : "SCORER 2";
		try {
			MainApp.getInstance().getLogger().info("Sending result to: " + urlString);
			URL url = new URL(urlString);
			HttpURLConnection urlConnection;
			(urlConnection = (HttpURLConnection) url.openConnection()).setRequestMethod("GET");
			// Opening the input stream performs the request; an HTTP error status makes it throw,
			// which leads to the error status message.
			BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

			String line;
			while ((line = in.readLine()) != null) {
				System.out.println(line);
			}

			in.close();
			System.out.println("Sent to SET via HTTP: " + urlString);
			MainApp.getInstance().getBrowserWindow().setStatusMessage("Result sent: " + sTeam + " - " + sResult);
		} catch (Exception e) {
			System.out.println("ERROR sending: " + e.getMessage());
			MainApp.getInstance().getBrowserWindow().setStatusMessage("ERROR sending: " + sTeam + " - " + sResult);
		}

	}
}
