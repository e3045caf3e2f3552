/*
 * Exercises the VAST tracker classes against a loopback HTTP server that records each request path
 * and can answer with 500 for a set number of requests. The tests assert that each tracker sends
 * one request even when fired twice, with ${duration} written as hh:mm:ss. They also assert that a
 * send answered with an error goes out again on the next fire, while a successful one is not
 * repeated. Requests arrive on the server's thread, so the tests poll the hit list and then sleep
 * before checking that no extra hits came.
 */
package jp.co.cyberagent.adtechstudio.sdk.appp.videoad.vast;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TrackerTest {
	/**
	 * Copy-on-write because the server's handler thread appends while the test thread reads the
	 * list.
	 */
	private final List<String> hits = new CopyOnWriteArrayList<>();
	/**
	 * Number of upcoming requests to answer with 500; the handler thread decrements it, so once it
	 * reaches zero every later request gets 200.
	 */
	private volatile int errors;
	private HttpServer server;
	private String base;

	@Before
	public void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			hits.add(ex.getRequestURI().toString());
			// The post-decrement compares before decrementing: with errors = 1 the first request
			// gets 500 and errors drops to 0, so the next gets 200. Length -1 sends no body.
			ex.sendResponseHeaders(errors-- > 0 ? 500 : 200, -1);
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
	 * Polls up to 250 times at 20 ms, about 5 s, until count hits exist; it returns quietly on
	 * timeout and leaves the failure to the assertion that follows.
	 */
	private void waitFor(int count) throws InterruptedException {
		for (int i = 0; i < 250 && hits.size() < count; i++) Thread.sleep(20);
	}

	@Test
	public void eachTrackerSendsOnceWithDuration() throws Exception {
		VastAd ad = new VastAd();
		ImpressionTracker imp = new ImpressionTracker();
		imp.url = base + "/imp";
		ad.impressions = new ArrayList<>(Arrays.asList(imp));
		ad.linear = new LinearCreative();
		EventTracker ev = new EventTracker();
		ev.eventName = "start";
		ev.url = base + "/ev?d=${duration}";
		ad.linear.eventTrackers = new ArrayList<>(Arrays.asList(ev));
		ClickTracker click = new ClickTracker();
		click.url = base + "/click?d=${duration}";
		ad.linear.clickTrackers = new ArrayList<>(Arrays.asList(click));
		CustomClickTracker back = new CustomClickTracker(), other = new CustomClickTracker();
		back.customId = "back";
		back.url = base + "/back?d=${duration}";
		other.customId = "more";
		other.url = base + "/more";
		ad.linear.customClickTrackers = new ArrayList<>(Arrays.asList(back, other));
		ad.durationTracker = new DurationTracker();
		ad.durationTracker.url = base + "/dur?d=${duration}";

		// The second round fires every tracker again, and the total must still be 5, so none may
		// send twice.
		for (int round = 0; round < 2; round++) {
			ImpressionTracker.fireImpressions(ad);
			// 3723000 ms is 3723 s, which is 1 h 2 min 3 s and appears in the URL as 01:02:03.
			EventTracker.fireEventTracker(ad, "start", 3723000, true);
			ClickTracker.fireClickTracking(ad, 3723000);
			// Only the "back" custom tracker is fired, so "/more" must never appear.
			CustomClickTracker.fireCustomClick(ad, "back", 3723000);
			DurationTracker.fireDuration(ad, 3723000);
			waitFor(5);
		}
		Thread.sleep(300);
		assertEquals(5, hits.size());
		assertTrue(hits.containsAll(Arrays.asList("/imp", "/ev?d=01:02:03", "/click?d=01:02:03",
				"/back?d=01:02:03", "/dur?d=01:02:03")));
	}

	@Test
	public void trackerAnsweredWithErrorIsSentAgain() throws Exception {
		errors = 1;
		DurationTracker tracker = new DurationTracker();
		tracker.url = base + "/dur?d=${duration}";
		VastAd ad = new VastAd();
		ad.durationTracker = tracker;
		DurationTracker.fireDuration(ad, 5000);
		waitFor(1);
		// Waits for the failed send to finish before firing again.
		for (int i = 0; i < 250 && tracker.inProgress; i++) Thread.sleep(20);
		DurationTracker.fireDuration(ad, 6000);
		waitFor(2);
		// This fire follows a 200 answer and must produce no request; the exact list check after
		// the sleep confirms it.
		DurationTracker.fireDuration(ad, 7000);
		Thread.sleep(300);
		assertEquals(Arrays.asList("/dur?d=00:00:05", "/dur?d=00:00:06"), hits);
	}
}
