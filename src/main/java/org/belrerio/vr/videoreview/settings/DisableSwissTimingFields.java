/*
 * Greys out the ten Swiss Timing labels and host, port and server fields of a
 * ScoringInterfacePanel, reaching them through the listener's panel reference.
 * SwissTimingToggleListener posts it with EventQueue.invokeLater when its checkbox is deselected,
 * so the changes run on the event dispatch thread. The checkbox itself stays enabled.
 */
package org.belrerio.vr.videoreview.settings;

/**
 * Disable all input fields belonging to the Swiss Timing interface.
 */
final class DisableSwissTimingFields implements Runnable {
	private SwissTimingToggleListener listener;

	DisableSwissTimingFields(SwissTimingToggleListener l) {
		listener = l;
	}

	@Override
	public void run() {
		listener.panel.swissTimingReceiveLabel.setEnabled(false);
		listener.panel.swissTimingIpLabel.setEnabled(false);
		listener.panel.swissTimingIpField.setEnabled(false);
		listener.panel.swissTimingUdpPortLabel.setEnabled(false);
		listener.panel.swissTimingUdpPortField.setEnabled(false);
		listener.panel.swissTimingSendLabel.setEnabled(false);
		listener.panel.swissTimingTcpServerLabel.setEnabled(false);
		listener.panel.swissTimingTcpServerField.setEnabled(false);
		listener.panel.swissTimingTcpPortLabel.setEnabled(false);
		listener.panel.swissTimingTcpPortField.setEnabled(false);
	}
}
