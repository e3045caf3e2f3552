package com.amoad.amoadsdk.net;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import static org.robolectric.Shadows.shadowOf;

/**
 * Sends a GET and a JSON-POST through AsyncRequest.enqueue to a server on this machine and prints
 * what the callback got. Run: mvn -q test -Dtest=HttpHelperExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class HttpHelperExample {

	@Test
	public void run() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			// Answers with what it received: method, query and body.
			byte[] out = (ex.getRequestMethod() + " query=" + ex.getRequestURI().getRawQuery() + " body="
					+ new String(ex.getRequestBody().readAllBytes(), "UTF-8")).getBytes("UTF-8");
			ex.sendResponseHeaders(200, out.length);
			ex.getResponseBody().write(out);
			ex.close();
		});
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/api";

		final AtomicInteger answers = new AtomicInteger();
		ResponseCallback print = new ResponseCallback() {
			public void onSuccess(String body, String statusCode) {
				System.out.println("onSuccess " + statusCode + " " + body);
				answers.incrementAndGet();
			}

			public void onFailure(String statusCode) {
				System.out.println("onFailure " + statusCode);
				answers.incrementAndGet();
			}
		};

		HashMap<String, String> query = new HashMap<>();
		query.put("word", "video ad");
		AsyncRequest.enqueue("GET", url, query, 5, print);

		HashMap<String, String> json = new HashMap<>();
		json.put("name", "ghost");
		json.put("scores", "[3,1,2]");
		AsyncRequest.enqueue("JSON-POST", url, json, 5, print);

		// The callbacks are posted to the main looper; run it until both have answered.
		for (int i = 0; i < 500 && answers.get() < 2; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		server.stop(0);
	}
}
