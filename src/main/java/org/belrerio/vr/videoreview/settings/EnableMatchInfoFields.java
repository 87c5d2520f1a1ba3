/*
 * Re-enables the nine MATCH INFO components that DisableMatchInfoFields greys out, reading them
 * through the listener's panel reference. MatchInfoToggleListener posts it on the event queue only
 * when its checkbox becomes selected while the Swiss Timing checkbox is not.
 */
package org.belrerio.vr.videoreview.settings;

/**
 * Enable all input fields belonging to the MATCH INFO interface.
 */
final class EnableMatchInfoFields implements Runnable {
	private MatchInfoToggleListener listener;

	EnableMatchInfoFields(MatchInfoToggleListener l) {
		listener = l;
	}

	@Override
	public void run() {
		listener.panel.matchInfoReceiveLabel.setEnabled(true);
		listener.panel.matchInfoIpLabel.setEnabled(true);
		listener.panel.matchInfoIpField.setEnabled(true);
		listener.panel.matchInfoUdpPortLabel.setEnabled(true);
		listener.panel.matchInfoUdpPortField.setEnabled(true);
		listener.panel.matchInfoTcpPortLabel.setEnabled(true);
		listener.panel.matchInfoTcpPortField.setEnabled(true);
		listener.panel.sourceSystemLabel.setEnabled(true);
		listener.panel.sourceSystemCombo.setEnabled(true);
	}
}
