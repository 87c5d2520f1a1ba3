package org.belrerio.vr.videoreview.result;

import javax.swing.SwingUtilities;

import org.belrerio.vr.app.startup.MainApp;
import org.belrerio.vr.protocol.MessageDelimiters;
import org.belrerio.vr.protocol.ProtocolMessage;
import org.belrerio.vr.ui.splash.ErrorDialog;
import org.belrerio.vr.videoreview.settings.Settings;

/**
 * A video review request message with the body "VRR". No payload is
 * extracted from received data.
 * 
 * It is used to send to SET the request (request interface) of team A and
 * team B.
 * 
 */
public final class VideoReviewResultMessage extends ProtocolMessage {

	/**
	 * Constructor fills in the constant data
	 */
	public VideoReviewResultMessage() {
		// The body part contains the characters "VRR"
		setBody("VRR".getBytes(charset));
	}

	/**
	 * No payload is embedded, so nothing is extracted.
	 * 
	 * @param rawData
	 *            the data in its raw byte format as received from the network
	 * @return always null
	 */
	@Override
	public byte[] extractData(byte[] rawData) {
		return null;
	}

	/**
	 * Set the message to the given string payload and send it over the network
	 * as byte array.
	 * 
	 * @param payload
	 *            the payload text of the message
	 * @return boolean success of sending
	 */
	public boolean sendMessage(String payload) {
		boolean result = false;

		// The payload must be set before toBytes so that the framed bytes carry it.
		setPayload(payload.getBytes(charset));

		final byte[] message = toBytes();

		// The HTTP copy is sent only when result_panel is on. It runs on a daemon thread, so it
		// never blocks this call or keeps the JVM alive, and its outcome does not affect the
		// return value.
		if (Settings.getInstance().getBoolean("result_panel")) {
			try {
				Thread t = new SendResultThread(VideoReviewResultMessage.this,
						payload);
				t.setName("set-result");
				t.setDaemon(true);
				t.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// The return value reflects only the TCP send. Without a TCP connection this returns
		// false, even though the HTTP send may already have started.
		if (MainApp.getInstance().getTcpTiming() != null) {
			result = MainApp.getInstance().getTcpTiming().send(message);
		} else {
			new ErrorDialog(
					"Error: Not connected to TCP server! Please check your settings.");
		}
		return result;
	}

	/**
	 * Sends the current request state for the given team. If the review of
	 * that team has already been accepted or rejected, its request button is
	 * clicked again and the review state is cleared instead.
	 * 
	 * @param requestingTeam
	 *            - "1" for team B, any other value for team A
	 * @return Boolean if the request was processed successfully
	 */
	public boolean handleRequest(String requestingTeam) {

		// request for team B

		if (requestingTeam.equals("1")) {
			// A selected score2 button means team B's request is active. A null requestingTeam
			// throws before this point.
			if (MainApp.getInstance().getBrowserWindow().getScore2().isSelected()) {
				// After a decision for B, nothing is sent. The button is clicked again on the
				// event thread and true is returned.
				if (MainApp.getInstance().getLastDecision().equals("B_Accepted")
						|| MainApp.getInstance().getLastDecision().equals("B_Rejected")) {
					SwingUtilities.invokeLater(new org.belrerio.vr.videoreview.result.AcceptBClickTask(
							this));
					// These are cleared at once, before the queued click runs.
					MainApp.getInstance().setLastDecision("");
					MainApp.getInstance().setLastScore("");
					return true;
				} else {
					String pointsB = "";
					// When no point is selected, PointsB is sent empty.
					if (MainApp.getInstance().getBrowserWindow().getSelectedTeam2Point() == null) {
						pointsB = "";
					} else {
						pointsB = MainApp.getInstance().getBrowserWindow().getSelectedTeam2Point().getLabelText();
					}
					// For example, a selected label "2" sends
					// "RequestA=0;RequestB=1;PointsA=;PointsB=2;".
					return sendMessage("RequestA=0;RequestB=1;PointsA=;PointsB="
							+ pointsB + ";");
				}
			} else {
				// An unselected button sends a withdrawal, with both requests set to 0.
				return sendMessage("RequestA=0;RequestB=0;PointsA=;PointsB=;");
			}
		} else {
			// request for team A
			if (MainApp.getInstance().getBrowserWindow().getScore1().isSelected()) {
				// Same rule as team B, using score1 and the A_ decisions.
				if (MainApp.getInstance().getLastDecision().equals("A_Accepted")
						|| MainApp.getInstance().getLastDecision().equals("A_Rejected")) {
					SwingUtilities.invokeLater(new org.belrerio.vr.videoreview.result.AcceptAClickTask(
							this));
					MainApp.getInstance().setLastDecision("");
					MainApp.getInstance().setLastScore("");
					return true;
				} else {
					String pointsA = "";
					if (MainApp.getInstance().getBrowserWindow().getSelectedTeam1Point() == null) {
						pointsA = "";
					} else {
						pointsA = MainApp.getInstance().getBrowserWindow().getSelectedTeam1Point().getLabelText();
					}
					return sendMessage("RequestA=1;RequestB=0;PointsA=" + pointsA
							+ ";PointsB=;");
				}
			} else {
				return sendMessage("RequestA=0;RequestB=0;PointsA=;PointsB=;");
			}
		}
	}

	/**
	 * This method checks if the message obeys the STX and ETX rules.
	 */
	@Override
	protected boolean checkStructure() {
		boolean result = true;

		// An empty raw array throws an index exception here instead of returning false.
		if (raw[0] != MessageDelimiters.stx.byteValue()) {
			System.out
					.println("Message has an incorrect structure! [STX] not set correctly.");
			return false;
		}

		if (raw[raw.length - 1] != MessageDelimiters.etx.byteValue()) {
			System.out
					.println("Message has an incorrect structure! [ETX] not set correctly.");
			result = false;
		}
		return result;
	}
}
