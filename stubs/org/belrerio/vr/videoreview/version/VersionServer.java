/*
 * Stand-in for the maker's update server (VersionUrls.versionUrl, setvrversion.php), which can't be had.
 * It listens on 127.0.0.1 at the given port and answers every POST of the update check with the given
 * eight-digit version code as "[NNNNNNNN]", as the real server does. It decrypts the posted "info"
 * record (AES/CBC, the key and IV UpdateChecker encrypts with) and prints it.
 * Point the setting updateurl at http://127.0.0.1:<port>/setversion/setvrversion.php
 *
 * usage: VersionServer <port> <version code>
 */
package org.belrerio.vr.videoreview.version;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import com.sun.net.httpserver.HttpServer;

public final class VersionServer {

	/** The last version record posted, decrypted. */
	public static volatile String lastRecord;

	public static HttpServer start(int port, String versionCode) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			lastRecord = decrypt(body);
			System.out.println("update check: " + lastRecord);
			byte[] answer = ("[" + versionCode + "]").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, answer.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer);
			}
		});
		server.start();
		return server;
	}

	private static String decrypt(String body) {
		try {
			String hex = URLDecoder.decode(body.substring(body.indexOf("info=") + 5), "UTF-8").trim();
			byte[] data = new byte[hex.length() / 2];
			for (int i = 0; i < data.length; i++)
				data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
			Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec("7482keoe927eid9d".getBytes(), "AES"),
					new IvParameterSpec("fedcba9876543210".getBytes()));
			return new String(cipher.doFinal(data), StandardCharsets.UTF_8).trim();
		} catch (Exception e) {
			return "undecodable: " + body;
		}
	}

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), args[1]);
		System.out.println("Update server stand-in on http://127.0.0.1:" + args[0] + "/setversion/setvrversion.php answering [" + args[1] + "]");
	}
}
