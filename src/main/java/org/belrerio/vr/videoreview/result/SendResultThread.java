/*
 * Sends a result payload to the configured result URL as an HTTP GET on a separate thread. It then
 * reports success or failure in the browser window's status message.
 */
package org.belrerio.vr.videoreview.result;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.belrerio.vr.app.startup.MainApp;
import org.belrerio.vr.model.settings.AppSettings;

final class SendResultThread extends Thread {

	private final VideoReviewResultMessage owner;

	private final String message;

	SendResultThread(final VideoReviewResultMessage requester, final String message) {
		this.owner = requester;
		this.message = message;
	}

	@Override
	public void run() {
		// Turns the semicolon-separated payload into a query string; for example,
		// "RequestA=1;RequestB=0;PointsA=2;PointsB=;" becomes
		// "RequestA=1&RequestB=0&PointsA=2&PointsB=&".
		String submitted = message.replace("VRR;", "");

		// replace delimiter
		submitted = submitted.replace(";", "&");

		String destinationUrl = AppSettings.getResultUrl().trim() + "/set/vr/videoreview_result?"
				+ submitted;

		try {
			URL url = new URL(destinationUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");

			// getInputStream sends the request and waits for the response; an error status throws,
			// which leads to the catch. The response body is closed without being read.
			BufferedReader br = new BufferedReader(new InputStreamReader(
					conn.getInputStream()));
			br.close();

			System.out.println("Sent to SET via HTTP: " + submitted);
			MainApp.getInstance().getBrowserWindow().setStatusMessage("VRR sent: " + submitted);
		} catch (Exception e) {
			System.out.println("ERROR sending: " + e.getMessage());
			MainApp.getInstance().getBrowserWindow().setStatusMessage("ERROR sending: " + submitted);
		}
	}

}
