package com.norveren.stub;

import org.json.JSONObject;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the "TEAmateService" app on the device, the other end of the local link (ENVProtocol,
 * TEALogClient): UDP on 127.0.0.1:7748, messages {"TEA_TYPE":..,"TEA_VALUE":..}. It answers
 * HELLO_TEA_MATE_SERVICE, logs what it is sent, and on {@link #checkLogin} asks the TV room (MService,
 * 127.0.0.1:7747) "checkLogin" as a game's pay SDK would, returning and logging the answer.
 */
final class TeaMateService {
	static final int PORT = 7748;
	static final int ROOM_PORT = 7747;
	private static final BlockingQueue<String> ANSWERS = new LinkedBlockingQueue<String>();
	private static DatagramSocket socket;

	private TeaMateService() {
	}

	/** Listens once per JVM; later calls do nothing. */
	static synchronized void start() {
		if (socket != null) {
			return;
		}
		try {
			socket = new DatagramSocket(null);
			socket.setReuseAddress(true);
			socket.bind(new InetSocketAddress(InetAddress.getByName(StubServer.HOST), PORT));
		} catch (IOException e) {
			System.out.println("[stub] TEAmateService not started: " + e);
			return;
		}
		Thread t = new Thread(TeaMateService::serve, "stub-teamate");
		t.setDaemon(true);
		t.start();
		System.out.println("[stub] TEAmateService on udp://" + StubServer.HOST + ":" + PORT);
	}

	private static void serve() {
		byte[] buf = new byte[64 * 1024];
		while (true) {
			try {
				DatagramPacket p = new DatagramPacket(buf, buf.length);
				socket.receive(p);
				String raw = new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8);
				JSONObject msg = new JSONObject(raw);
				String type = msg.optString("TEA_TYPE");
				System.out.println("[stub] TEAmateService got " + raw);
				if (type.equals("HELLO_TEA_MATE_SERVICE")) {
					send(p.getSocketAddress(), "HELLO_TEA_MATE_SERVICE", "teamateservice");
				} else if (type.equals("TRANS_TVROOM_REPACK")) {
					ANSWERS.offer(msg.optString("TEA_VALUE"));
				}
			} catch (Exception e) {
				System.out.println("[stub] TEAmateService: " + e);
			}
		}
	}

	private static void send(java.net.SocketAddress to, String type, String value) throws Exception {
		byte[] b = new JSONObject().put("TEA_TYPE", type).put("TEA_VALUE", value).toString().getBytes(StandardCharsets.UTF_8);
		socket.send(new DatagramPacket(b, b.length, to));
	}

	/** Sends checkLogin to the TV room (again every second until it answers); its answer, or null after timeoutMs. */
	static String checkLogin(int timeoutMs) throws Exception {
		start();
		ANSWERS.clear();
		String request = new JSONObject().put("method", "checkLogin").toString();
		long end = System.currentTimeMillis() + timeoutMs;
		String answer = null;
		while (answer == null && System.currentTimeMillis() < end) {
			send(new InetSocketAddress(InetAddress.getByName(StubServer.HOST), ROOM_PORT), "TRANS_REPACK_TVROOM", request);
			answer = ANSWERS.poll(Math.min(1000, Math.max(1, end - System.currentTimeMillis())), TimeUnit.MILLISECONDS);
		}
		System.out.println("[stub] TEAmateService checkLogin answer: " + answer);
		return answer;
	}
}
