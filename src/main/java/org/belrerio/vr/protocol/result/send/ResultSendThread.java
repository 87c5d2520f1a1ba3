package org.belrerio.vr.protocol.result.send;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.belrerio.vr.app.startup.MainApp;
import org.belrerio.vr.model.settings.AppSettings;

final class ResultSendThread extends Thread {

	private ResultSender owner;
	private final String message;

	ResultSendThread(final ResultSender owner, final String message) {
		this.owner = owner;
		this.message = message;
	}
	
    /**
     * Send a request to the result server with our video review result
     */
    @Override
    public final void run() {
		// Extract all fields separated by ; and insert them as parameters in the HTTP call
		String vrResult = message.replace("VRR;", "");
		
		// Parameter fields are separated by ; but the HTTP call needs &,
		// so we do a string replacement.
		String urlVrResult = vrResult.replace(";", "&");
		
		String vrResultUrl = AppSettings.getResultUrl().trim();			
		// For "VRR;a=1;b=2" the query becomes "a=1&b=2" and is appended as it is, without URL
		// encoding.
		vrResultUrl = vrResultUrl + "/set/vr/videoreview_result?" + urlVrResult;
		try {		
			MainApp.getInstance().getLogger().info("Sending result to: " + vrResultUrl);
			URL url = new URL(vrResultUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			// Opening the input stream sends the GET and waits for the response; the body itself
			// is never read.
			BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			br.close();
			System.out.println("Sent to SET via HTTP: " + urlVrResult);
			MainApp.getInstance().getBrowserWindow().setStatusMessage("VRR sent: " + urlVrResult);
		} catch (Exception e) {
			// Failures only reach the console and the status bar, and nothing is retried.
			System.out.println("ERROR sending: " + e.getMessage());
			MainApp.getInstance().getBrowserWindow().setStatusMessage("ERROR sending: " + urlVrResult);
		}
	}
}
