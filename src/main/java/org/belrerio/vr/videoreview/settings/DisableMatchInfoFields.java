/*
 * Greys out the nine MATCH INFO components of a ScoringInterfacePanel: its labels, host and port
 * fields and the source-system combo. MatchInfoToggleListener posts it with EventQueue.invokeLater
 * when its checkbox is deselected, so the changes run on the event dispatch thread.
 */
package org.belrerio.vr.videoreview.settings;

/**
 * Disable all input fields belonging to the MATCH INFO interface.
 */
final class DisableMatchInfoFields implements Runnable {
	private MatchInfoToggleListener listener;

	DisableMatchInfoFields(MatchInfoToggleListener l) {
		listener = l;
	}

	@Override
	public void run() {
		listener.panel.matchInfoReceiveLabel.setEnabled(false);
		listener.panel.matchInfoIpLabel.setEnabled(false);
		listener.panel.matchInfoIpField.setEnabled(false);
		listener.panel.matchInfoUdpPortLabel.setEnabled(false);
		listener.panel.matchInfoUdpPortField.setEnabled(false);
		listener.panel.matchInfoTcpPortLabel.setEnabled(false);
		listener.panel.matchInfoTcpPortField.setEnabled(false);
		listener.panel.sourceSystemLabel.setEnabled(false);
		listener.panel.sourceSystemCombo.setEnabled(false);

	}
}
