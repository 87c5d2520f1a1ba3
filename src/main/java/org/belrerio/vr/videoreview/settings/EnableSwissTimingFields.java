/*
 * Re-enables the ten Swiss Timing components that DisableSwissTimingFields greys out, reading them
 * through the listener's panel reference. SwissTimingToggleListener posts it on the event queue
 * only when its checkbox becomes selected while the MATCH INFO checkbox is not.
 */
package org.belrerio.vr.videoreview.settings;

/**
 * Enable all input fields belonging to the Swiss Timing interface.
 */
final class EnableSwissTimingFields implements Runnable {
	private SwissTimingToggleListener listener;

	EnableSwissTimingFields(SwissTimingToggleListener l) {
		listener = l;
	}

	@Override
	public void run() {
		listener.panel.swissTimingReceiveLabel.setEnabled(true);
		listener.panel.swissTimingIpLabel.setEnabled(true);
		listener.panel.swissTimingIpField.setEnabled(true);
		listener.panel.swissTimingUdpPortLabel.setEnabled(true);
		listener.panel.swissTimingUdpPortField.setEnabled(true);
		listener.panel.swissTimingSendLabel.setEnabled(true);
		listener.panel.swissTimingTcpServerLabel.setEnabled(true);
		listener.panel.swissTimingTcpServerField.setEnabled(true);
		listener.panel.swissTimingTcpPortLabel.setEnabled(true);
		listener.panel.swissTimingTcpPortField.setEnabled(true);
	}
}
