/*
 * Loop of the single sender thread. It takes each queued PendingMessage in order, makes sure the
 * shared UdpSender exists and is open, and sends with the current DeliveryMode. A failed send
 * produces a report of targets, port, mode, Seq and a readable dump of the message, which goes to
 * showError; the loop then moves on to the next message.
 */
package org.belrerio.vr.remote;

import static org.belrerio.vr.remote.RemoteControlApi.mode;
import static org.belrerio.vr.remote.RemoteControlApi.port;
import static org.belrerio.vr.remote.RemoteControlApi.queue;
import static org.belrerio.vr.remote.RemoteControlApi.sender;
import static org.belrerio.vr.remote.RemoteControlApi.showError;
import static org.belrerio.vr.remote.RemoteControlApi.targets;

import java.net.InetAddress;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;

final class SenderTask implements Runnable {
	@Override
	public final void run() {
		while (!Thread.currentThread().isInterrupted()) {
			try {
				PendingMessage msg = (PendingMessage) queue.take();

				// Recreates the sender when it is missing or closed. A constructor failure lands
				// in the generic catch, and this message is dropped.
				if (sender == null || !sender.isConnected()) {
					sender = new UdpSender();
				}

				// Read once so that the send and the failure report use the same mode.
				DeliveryMode currentMode = mode;

				boolean ok;
				if (currentMode == DeliveryMode.RELIABLE_ACK) {
					// up to 3 attempts, each waiting up to 160 ms for acknowledgements
					ok = sender.sendReliable(msg, 3, 160);
				} else {
					// Two attempts. Success only means the datagrams were sent; no acknowledgement
					// is awaited.
					ok = sender.sendWithRetry(msg, 2);
				}

				if (!ok) {
					StringBuilder sb = new StringBuilder();
					sb.append("Remote control UDP send failed (unrecoverable).\n");

					// Targets / port
					List tlist = targets;
					String targetsStr = "(none)";
					if (tlist != null && !tlist.isEmpty()) {
						StringBuilder tb = new StringBuilder();
						for (int i = 0; i < tlist.size(); i++) {
							if (i > 0)
								tb.append(",");
							tb.append(((InetAddress) tlist.get(i)).getHostAddress());
						}
						targetsStr = tb.toString();
					}
					sb.append("Targets: ").append(targetsStr).append(":").append(port).append("\n");

					sb.append("Mode: ").append(currentMode).append("\n");

					sb.append("Seq: ").append(msg.seq).append("\nMsg: ");

					String s = msg.command;
					Properties params = msg.params;
					StringBuilder psb = new StringBuilder(160);
					psb.append("STX|").append(s).append('|');

					// Sorted by key so the dump is stable; for example Record=1 and Seq=5 give
					// STX|VRC|Record=1;Seq=5;|ETX.
					TreeMap map = new TreeMap();
					Set<String> names = params.stringPropertyNames();

					for (String key : names) {
						String val = params.getProperty(key, "");
						map.put(key, val);
					}

					Set<Map.Entry> entries = map.entrySet();
					for (Map.Entry en : entries) {
						psb.append((String) en.getKey()).append('=');
						String value = (String) en.getValue();
						// Backslash is escaped first so the backslashes added by the later escapes
						// are not doubled.
						value = value == null ? "null" : value.replace("\\", "\\\\").replace("\r", "\\r")
								.replace("\n", "\\n").replace("\t", "\\t");
						psb.append(value);
						psb.append(";");
					}
					psb.append("|ETX");
					sb.append(psb.toString());

					showError(sb.toString());
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
				// Restores the interrupt flag and leaves the loop, which ends the thread.
				Thread.currentThread().interrupt();
				break;
			} catch (Exception e) {
				showError("Remote control sender crashed: " + e.getMessage());
			}
		}
	}
}
