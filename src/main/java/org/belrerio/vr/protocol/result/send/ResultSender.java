package org.belrerio.vr.protocol.result.send;

import org.belrerio.vr.protocol.ProtocolMessage;
import org.belrerio.vr.protocol.result.ResultFrame;
import org.belrerio.vr.videoreview.settings.Settings;

public final class ResultSender extends ProtocolMessage {

	public ResultSender() {
		setBody("VRR".getBytes(charset));
	}
	
	/**
	 * This method sends a String to the result server.
	 * This is different to send a byte[] to tcp connection.
	 * This method uses an HTTP request to send it
	 * on a separate daemon thread.
	 */
	public final boolean sendResult(final String message) {
		// Nothing is sent unless the "result_panel" setting is on.
		if (Settings.getInstance().getBoolean("result_panel")) {	
			try {
				Thread setResult = new ResultSendThread(this, message);
				setResult.setName("set-result");
				// A daemon thread does not keep the JVM alive, so a pending request may be cut off
				// at exit.
				setResult.setDaemon(true);
				setResult.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Always true, even when sending is skipped or the request later fails.
		return true;
	}

	/**
	 * This method checks that the message starts and ends with
	 * STX and ETX delimiters.
	 */
	@Override
	protected final boolean checkStructure() {
		// Check, if the received message starts correctly or not.
		if (raw[0] != ResultFrame.stx) {
			// Message does not start with STX!
			System.out.println("Message has an incorrect structure! [STX] not set correctly.");
			return false;
		} else if (raw[raw.length - 1] != ResultFrame.etx) {
			// Message does not end with ETX!
			System.out.println("Message has an incorrect structure! [ETX] not set correctly.");
			return false;
		} else {
			// Received message is ok!
			return true;
		}
	}
	
	@Override
	public final byte[] extractData(final byte[] raw) {
		// Callers get null here, not an empty array.
		return null;
	}
}
