/*
 * Helpers shared by the tests: clearing the PreferenceSettings singleton, pumping the main looper
 * until a condition holds, reading the last Unity message from the log, building one ad row as
 * JSON, and a minimal HTTP server. FakeServer handles one request per connection on a daemon
 * thread. It records each request and answers from a path-keyed map, using a status and delay that
 * the test can change while it runs.
 */
package com.alrolio.common;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alrolio.common.util.PreferenceSettings;

import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

public class TestSupport {

	/** PreferenceSettings keeps the first application's preferences for the whole JVM: each test starts with its own. */
	public static void freshPreferences() throws Exception {
		// Clears the static _Instance by reflection, so the next getInstance builds a new one for
		// the current application.
		Field instance = PreferenceSettings.class.getDeclaredField("_Instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	/** Runs the main looper until done holds (background work such as requests goes on meanwhile). */
	public static void idleUntil(BooleanSupplier done) throws InterruptedException {
		// Runs at most 250 rounds of idling plus a 20 ms sleep, about five seconds, before the
		// final check fails with "timed out".
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// One last idle lets callbacks posted after the final check run before the assertion.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("timed out", done.getAsBoolean());
	}

	/** The last message Unity received. */
	public static String lastUnityMessage() {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("UnityPlayer");
		return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
	}

	/** One row of the offerwall's ad list, as the server sends it. */
	public static String ad(String vender, String pkg, String actn) {
		// app_id is the package's hashCode as a string, which is what the tests compare the appid
		// sent in join and reward requests against.
		return "{\"vender\":\"" + vender + "\",\"app_id\":\"" + pkg.hashCode() + "\",\"actn_id\":\"" + actn + "\",\"app_rate\":\"1\",\"pnt_amt\":\"300\",\"app_pkg\":\"" + pkg
				+ "\",\"app_nm\":\"앱 " + pkg + "\",\"corp_desc\":\"회사\",\"actn_desc\":\"설치하면 적립\",\"os_type\":\"A\",\"free_yn\":\"Y\",\"pnt_unit\":\"칩\"}";
	}

	/**
	 * An offerwall server on 127.0.0.1: answers each path with the body the test gives, and keeps
	 * "METHOD target body" of each request, as sent.
	 */
	public static class FakeServer implements Closeable {
		/**
		 * Synchronized because the server thread appends while the test thread reads. requestsTo
		 * iterates over a copy.
		 */
		public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
		/**
		 * Keyed by path without the query string, for example "/svc.php".
		 */
		public final Map<String, String> answers = new ConcurrentHashMap<String, String>();
		/**
		 * Volatile so values the test thread sets are seen by the server thread.
		 */
		public volatile int status = 200;
		public volatile int delayMs = 0;
		private final ServerSocket socket;

		public FakeServer() throws IOException {
			// Port 0 picks a free port, bound to the loopback address only.
			socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
			Thread thread = new Thread(() -> {
				while (!socket.isClosed()) {
					// Each connection serves one request and is then closed. Any exception,
					// including the one accept throws once the socket is closed, is swallowed, and
					// the loop stops when isClosed is true.
					try (Socket s = socket.accept()) {
						serve(s.getInputStream(), s.getOutputStream());
					} catch (Exception e) {
					}
				}
			});
			// A daemon thread does not keep the JVM alive after the tests end.
			thread.setDaemon(true);
			thread.start();
		}

		public String url() {
			return "http://127.0.0.1:" + socket.getLocalPort() + "/";
		}

		public List<String> requestsTo(String path) {
			List<String> found = new ArrayList<String>();
			for (String request : new ArrayList<String>(requests)) {
				// Worked example: "GET /svc.php?json=x " splits to the target "/svc.php?json=x",
				// and dropping the query leaves "/svc.php".
				if (request.split(" ")[1].split("\\?")[0].equals(path)) {
					found.add(request);
				}
			}
			return found;
		}

		private void serve(InputStream in, OutputStream out) throws Exception {
			// A request line such as "POST /svc.php HTTP/1.1" gives the method at index 0 and the
			// target at index 1.
			String[] line = readLine(in).split(" ");
			int length = 0;
			for (String header = readLine(in); !header.isEmpty(); header = readLine(in)) {
				if (header.toLowerCase().startsWith("content-length:")) {
					// "content-length:" is 15 characters long, so the number starts right after
					// it. Header names are matched case-insensitively.
					length = Integer.parseInt(header.substring(15).trim());
				}
			}
			byte[] body = new byte[length];
			for (int n = 0; n < length; ) {
				n += in.read(body, n, length - n);
			}
			requests.add(line[0] + " " + line[1] + " " + new String(body, UTF_8));
			// The delay comes after the request is recorded and before the answer is written, so a
			// client read timeout still leaves the request in requests.
			Thread.sleep(delayMs);
			String answer = answers.get(line[1].split("\\?")[0]);
			byte[] data = answer == null ? new byte[0] : answer.getBytes(UTF_8);
			// A path with no answer gets a 404 and an empty body. Every other path gets the
			// current status.
			out.write(("HTTP/1.1 " + (answer == null ? 404 : status) + " X\r\nContent-Type: application/json; charset=utf-8\r\nContent-Length: "
					+ data.length + "\r\nConnection: close\r\n\r\n").getBytes(UTF_8));
			out.write(data);
			out.flush();
		}

		private static String readLine(InputStream in) throws IOException {
			ByteArrayOutputStream line = new ByteArrayOutputStream();
			// Reads up to '\n' and drops '\r'. At end of stream it returns what it has read so
			// far, and an empty line ends the header loop.
			for (int c = in.read(); c != '\n' && c != -1; c = in.read()) {
				if (c != '\r') {
					line.write(c);
				}
			}
			return line.toString("UTF-8");
		}

		@Override
		public void close() throws IOException {
			socket.close();
		}
	}
}
