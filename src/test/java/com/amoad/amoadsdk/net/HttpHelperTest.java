/*
 * Tests HttpHelper and AsyncRequest against a local HttpServer bound to a free port. The /echo
 * endpoint sends back what the client sent, so each assertion pins the exact request format; /gzip
 * returns a compressed body. A new server is started before each test and stopped after it. The
 * tests cover URL and body encoding for each request type, gzip decoding, HTTP and connection
 * failures, rejection of unsupported methods, and delivery of async callbacks on the main looper.
 */
package com.amoad.amoadsdk.net;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HttpHelperTest {
	private HttpServer server;
	private String base;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the OS choose a free port. The real port is read back into base after start.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Echoes "method query content-type body" on one line.
		server.createContext("/echo", ex -> {
			// CRLF becomes "|" so the multipart body, whose lines end in CRLF, fits a one-line
			// expected string. A missing query or Content-Type prints as "null".
			byte[] out = (ex.getRequestMethod() + " " + ex.getRequestURI().getRawQuery() + " "
					+ ex.getRequestHeaders().getFirst("Content-Type") + " "
					+ new String(ex.getRequestBody().readAllBytes(), "UTF-8")).replace("\r\n", "|").getBytes("UTF-8");
			ex.sendResponseHeaders(200, out.length);
			ex.getResponseBody().write(out);
			ex.close();
		});
		server.createContext("/gzip", ex -> {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (OutputStream gz = new GZIPOutputStream(bytes)) {
				// The body holds a newline, and the expected "packedbody" shows that the helper
				// drops line breaks when it reads a response.
				gz.write("packed\nbody".getBytes("UTF-8"));
			}
			ex.getResponseHeaders().add("Content-Encoding", "gzip");
			// The declared length is the compressed size, not the 11 bytes of plain text.
			ex.sendResponseHeaders(200, bytes.size());
			ex.getResponseBody().write(bytes.toByteArray());
			ex.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	/**
	 * Builds an insertion-ordered map from alternating keys and values, so form bodies encode in a
	 * fixed order such as a=1&b=2. An odd number of arguments throws on kv[i + 1].
	 */
	private static Map<String, String> map(String... kv) {
		Map<String, String> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
		return m;
	}

	@Test
	public void enqueueAnswersOnMainThread() throws Exception {
		final Map<String, String> got = new HashMap<>();
		ResponseCallback callback = new ResponseCallback() {
			public void onSuccess(String body, String statusCode) {
				// The trailing boolean records whether onSuccess ran on the main looper. The
				// expected true shows that AsyncRequest posts its results there.
				got.put("ok", body + " " + statusCode + " " + (Looper.myLooper() == Looper.getMainLooper()));
			}

			public void onFailure(String statusCode) {
				got.put("fail", statusCode);
			}
		};
		// One request succeeds and one gets a 404, so both callbacks must fire before the polling
		// loop below can end early.
		AsyncRequest.enqueue("GET", base + "/echo", new HashMap<>(map("q", "a b")), 5, callback);
		AsyncRequest.enqueue("GET", base + "/missing", null, 5, callback);
		// Polls up to 250 times at 20 ms, about 5 s, and idles the main looper each time so posted
		// callbacks run.
		for (int i = 0; i < 250 && got.size() < 2; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// GET, the space sent as %20, no Content-Type (null), an empty body (hence two spaces),
		// then status 200 and true for the main thread.
		assertEquals("GET q=a%20b null  200 true", got.get("ok"));
		assertEquals("404", got.get("fail"));
	}

	@Test
	public void eachRequestTypeSendsItsBody() throws Exception {
		RequestContext ctx = new RequestContext();
		// "a b&c=あ" encodes as shown: the space as %20 rather than +, & and = escaped, and the
		// non-ASCII character as its UTF-8 bytes. GET sends no Content-Type.
		assertArrayEquals(new String[] {"GET q=a%20b%26c%3D%E3%81%82 null ", "200"},
				HttpHelper.request("GET", base + "/echo", map("q", "a b&c=あ"), 5, ctx));
		assertEquals("POST null application/x-www-form-urlencoded a=1&b=2",
				HttpHelper.request("POST", base + "/echo", map("a", "1", "b", "2"), 5, ctx)[0]);

		// A value that parses as a JSON array is sent as an array, so ids[1] is "x". "[t" does not
		// parse and stays a string.
		String json = HttpHelper.request("JSON-POST", base + "/echo", map("ids", "[1,\"x\"]", "s", "[t"), 5, ctx)[0];
		assertTrue(json, json.startsWith("POST null application/json; charset=utf-8 {"));
		JSONObject sent = new JSONObject(json.substring(json.indexOf('{')));
		assertEquals("x", sent.getJSONArray("ids").getString(1));
		assertEquals("[t", sent.getString("s"));

		File file = File.createTempFile("shot", ".png");
		Files.write(file.toPath(), "IMAGEDATA".getBytes("UTF-8"));
		// The multipart overload takes the file field name and path and puts the timeout last,
		// unlike the other calls.
		String multi = HttpHelper.request("Multipart", base + "/echo", map("k", "v"), "image", file.getPath(), ctx, 5)[0];
		// The fixed boundary with two leading dashes. The header carries it without them
		// (substring(2)), and the final delimiter adds a closing "--".
		String b = "------------V2ymHFg03ehbqgZCaKO6jy";
		assertEquals("POST null multipart/form-data; boundary=" + b.substring(2) + " " + b
				+ "|Content-Disposition: form-data; name=\"k\"||v|" + b
				+ "|Content-Disposition: form-data; name=\"image\"; filename=\"" + file.getName()
				+ "\"|Content-Type: image/*||IMAGEDATA|" + b + "--|", multi);
	}

	@Test
	public void gzipAndFailures() throws Exception {
		RequestContext ctx = new RequestContext();
		assertArrayEquals(new String[] {"packedbody", "200"}, HttpHelper.request("GET", base + "/gzip", null, 5, ctx));
		// A 404 yields a null body with the status as a string.
		assertArrayEquals(new String[] {null, "404"}, HttpHelper.request("POST", base + "/missing", null, 5, ctx));
		int closed;
		// The port is bound and then closed at once, so nothing listens on it when it is used. The
		// expected result for the refused connection is a null body and status "-1".
		try (ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
			closed = socket.getLocalPort();
		}
		assertArrayEquals(new String[] {null, "-1"},
				HttpHelper.request("GET", "http://127.0.0.1:" + closed + "/", null, 5, ctx));
		try {
			// PUT is not a supported type and must throw IllegalArgumentException rather than
			// return a body and status.
			HttpHelper.request("PUT", base + "/echo", null, 5, ctx);
			throw new AssertionError("PUT accepted");
		} catch (IllegalArgumentException expected) {
		}
	}
}
