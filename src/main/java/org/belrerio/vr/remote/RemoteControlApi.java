package org.belrerio.vr.remote;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import javax.swing.SwingUtilities;

import org.belrerio.vr.app.startup.MainApp;

/**
 * NON-BLOCKING UDP remote control ONLY.
 *
 * Everything is sent through: RemoteControlApi.enqueue(command, properties)
 *
 * Messages are queued and sent by a background sender thread.
 *
 * If a message cannot be delivered even after the sender's internal retries,
 * an ErrorDialog is shown and the sender continues with the next message.
 *
 * Call once at startup: RemoteControlApi.configureTargets("192.168.0.217,192.168.0.218", 9003);
 */
public final class RemoteControlApi {

	// ----------------- transport config -----------------

	volatile static List targets = Collections.emptyList();

	/**
	 * -1 means unconfigured; enqueue() drops messages while port is not positive.
	 */
	volatile static int port = -1;

	volatile static DeliveryMode mode = DeliveryMode.BEST_EFFORT;

	// ----------------- internal send queue -----------------

	private static final AtomicBoolean senderStarted = new AtomicBoolean(false);

	/**
	 * Unbounded, so offer() never blocks or fails. Only SenderTask takes from it.
	 */
	static final BlockingQueue queue = new LinkedBlockingQueue<>();

	private static final ExecutorService senderExecutor = Executors
			.newSingleThreadExecutor(new SenderThreadFactory());

	/**
	 * Starts at 1 and is shared by all messages; each enqueue takes the next value.
	 */
	private static final AtomicLong sequence = new AtomicLong(1);

	static volatile UdpSender sender; // persistent connection state

	// ----------------- public API -----------------

	/**
	 * Configure where UDP packets should be sent (best-effort delivery).
	 *
	 * Call this once during startup if you want automatic sending. Invalid
	 * targets or ports show an error and leave the configuration unchanged. If
	 * not configured, enqueue() logs an error and drops the message.
	 */
	public static void configureTargets(final String ipsCsv, int port) {
		List parsed = parseTargets(ipsCsv);
		if (parsed.isEmpty()) {
			showError("RemoteControlAPI: No valid targets");
			return;
		}
		if (port <= 0 || port > 65535) {
			showError("RemoteControlAPI: Invalid port: " + port);
			return;
		}

		RemoteControlApi.targets = parsed;
		RemoteControlApi.port = port;
		RemoteControlApi.mode = DeliveryMode.BEST_EFFORT;

		// Before the first message is taken, sender is still null. SenderTask then creates it with
		// a fresh socket, so no reconnect is needed.
		ensureSenderStarted();
		if (sender != null)
			sender.requestReconnect();

	}

	public static void startRecording() {
		sendKeyValue("Record", "1");
	}

	public static void stopRecording() {
		sendKeyValue("RecordStop", "1");
	}

	private static void sendKeyValue(String key, String value) {
		Properties p = new Properties();
		p.setProperty(key, value);
		enqueue("VRC", p);
	}

	/**
	 * Enqueue a message for sending (non-blocking). Requires
	 * configureTargets(...) to be called first; otherwise the message is dropped.
	 */
	private static void enqueue(String command, Properties params) {
		MainApp.getInstance().getLogger().info("RC enqueue:" + command);
		List t = RemoteControlApi.targets;
		int p = RemoteControlApi.port;

		if (t == null || t.isEmpty() || p <= 0) {
			MainApp.getInstance().getLogger()
					.severe(
							"RemoteControlAPI is not configured. Call configureTargets(\"ip1,ip2\", port[, mode]) first.");
			return;
		}

		ensureSenderStarted();

		// Seq is written into the caller's Properties object itself, so a Properties reused across
		// calls has its Seq overwritten.
		long seq = sequence.getAndIncrement();
		params.setProperty("Seq", String.valueOf(seq));

		queue.offer(new PendingMessage(command, params, seq));
	}

	private static void ensureSenderStarted() {
		// compareAndSet lets only the first caller submit SenderTask, even when calls run at the
		// same time.
		if (senderStarted.compareAndSet(false, true))
			senderExecutor.submit(new SenderTask());
	}

	/**
	 * One name that fails to resolve rejects the whole list by returning empty. Blank entries, as
	 * in "a,,b", are skipped. Resolving a name may block on a DNS lookup.
	 */
	private static List parseTargets(final String ipsCsv) {
		if (ipsCsv == null)
			return Collections.emptyList();

		String[] parts = ipsCsv.split(",");
		List out = new ArrayList<>();

		for (int i = 0; i < parts.length; i++) {
			String s = parts[i] == null ? "" : parts[i].trim();
			if (s.isEmpty())
				continue;
			try {
				out.add(InetAddress.getByName(s));
			} catch (Exception e) {
				return Collections.emptyList();
			}
		}
		// Published through the volatile targets field and read by the sender thread; readers
		// never change it.
		return Collections.unmodifiableList(out);
	}

	/**
	 * May be called from any thread; the dialog appears later on the Swing event thread.
	 */
	static void showError(final String message) {
		SwingUtilities.invokeLater(new ErrorDialogTask(message));
	}
}
