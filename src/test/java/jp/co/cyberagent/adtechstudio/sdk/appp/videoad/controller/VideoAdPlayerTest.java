/*
 * Plays VAST video ads through AdContainerView inside Robolectric activities. ShadowMediaPlayer
 * supplies fake media of a chosen length, and a local HttpServer records the path of every tracker
 * or landing-page request. Each test builds an ad with ad(), starts it with play(), then advances
 * real time and looper time together with run() or await(). It asserts on the listener events
 * recorded by Rec, the request paths in hits, started activities and view state. setUp resets the
 * dispatcher listeners and the broadcast manager so earlier tests cannot leak in, and tearDown
 * stops every player and the server.
 */
package jp.co.cyberagent.adtechstudio.sdk.appp.videoad.controller;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import jp.co.cyberagent.adtechstudio.libs.weak.Callback;
import jp.co.cyberagent.adtechstudio.sdk.appp.videoad.*;
import jp.co.cyberagent.adtechstudio.sdk.appp.videoad.vast.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class VideoAdPlayerTest {
	HttpServer server;
	String base;
	/**
	 * Synchronized because the server adds hits on its own threads while the test thread reads
	 * them.
	 */
	List<String> hits = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * Registered in setUp with a null id, so it hears every ad's events in dispatch order.
	 */
	Rec events = new Rec();
	Activity activity;
	/**
	 * Every view played in a test, kept so tearDown can stop its playback.
	 */
	List<AdContainerView> views = new ArrayList<>();

	/**
	 * Records each callback as the event name plus the ad id, for example "start a", so sequences
	 * compare as plain lists.
	 */
	static class Rec implements VideoAdListener {
		List<String> l = new ArrayList<>();
		public void onStart(AdSession s) { l.add("start " + s.adId); }
		public void onStop(AdSession s) { l.add("stop " + s.adId); }
		public void onFailStart(AdSession s) { l.add("failStart " + s.adId); }
		public void onClick(AdSession s) { l.add("click " + s.adId); }
		public void onClose(AdSession s) { l.add("close " + s.adId); }
		public void onConversion(AdSession s) { l.add("conversion " + s.adId); }
	}

	@Before
	public void setUp() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Every path is recorded and answered with 200 and no body (length -1), so all trackers
		// and landing pages succeed.
		server.createContext("/", x -> { hits.add(x.getRequestURI().getPath()); x.sendResponseHeaders(200, -1); x.close(); });
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		// Clearing first keeps a listener registered by an earlier test from also receiving this
		// test's events.
		EventDispatcher.getListeners().clear();
		EventDispatcher.registerListener(null, events);
		// A static flag that would otherwise keep a value set by a previous test.
		ApppFullScreenPlayerActivity.clickHandled = false;
		// Players of earlier tests must not hear this test's stop broadcasts.
		ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
	}

	@After
	public void tearDown() {
		server.stop(0);
		for (AdContainerView v : views) {
			// Stops each player so its media and timers do not keep running into the next test.
			v.videoPlayer.stopPlayback();
		}
	}

	/**
	 * Builds a fully populated ad for an id, display mode and media length in ms. It registers the
	 * ad in VastAd.adsById so the player can find it by id, and registers fake media of that
	 * length under its remoteUrl.
	 */
	VastAd ad(String id, String displayMode, int ms) {
		VastAd ad = new VastAd();
		ad.adContext = new AdSession(id, 0f);
		ad.displayMode = displayMode;
		ad.title = "Title";
		ad.orientation = "portrait";
		ad.soundSetting = "OFF";
		ad.remoteUrl = base + "/media/" + id;
		// The placeholder is filled later, so the landing URL ends in type=click or type=auto
		// depending on how the page was reached.
		ad.templateUrl = base + "/lp?type=${transitionType}";
		ad.image = new ColorDrawable();
		// Expected to fire a conversion 400 ms into playback, which is why conversion sits between
		// start and stop in the event lists.
		ad.conversionOffsetMillis = 400;
		ad.durationTracker = new DurationTracker();
		ad.durationTracker.event = "50%";
		ad.impressions = new ArrayList<>(Arrays.asList(new ImpressionTracker()));
		ad.impressions.get(0).url = base + "/imp";
		ad.linear = new LinearCreative();
		ad.linear.eventTrackers = new ArrayList<>();
		// Each tracker path equals its event name, so a hit like "/midpoint" identifies the event.
		// All of them share a 300 ms offset.
		for (String name : "creativeView start firstQuartile midpoint thirdQuartile complete fullscreen closeLinear progress".split(" ")) {
			EventTracker t = new EventTracker();
			t.eventName = name;
			t.offsetMillis = 300;
			t.url = base + "/" + name;
			ad.linear.eventTrackers.add(t);
		}
		ad.linear.clickTrackers = new ArrayList<>(Arrays.asList(new ClickTracker()));
		ad.linear.clickTrackers.get(0).url = base + "/click";
		ad.linear.customClickTrackers = new ArrayList<>(Arrays.asList(new CustomClickTracker()));
		// The custom tracker with id "back" is the one closeButtonReportsBackAndFinishes expects
		// the close button to hit.
		ad.linear.customClickTrackers.get(0).customId = "back";
		ad.linear.customClickTrackers.get(0).url = base + "/back";
		VastAd.adsById.put(id, ad);
		// MediaInfo(ms, 50) gives the media a duration of ms and a 50 ms preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ad.remoteUrl), new ShadowMediaPlayer.MediaInfo(ms, 50));
		return ad;
	}

	AdContainerView play(VastAd ad) {
		// Each call builds a fresh activity, so the field always points at the latest ad's
		// activity. The tests always call startAd before prepareToPlay.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		AdContainerView view = new AdContainerView(activity);
		activity.setContentView(view);
		view.startAd(ad.adContext, activity);
		view.prepareToPlay();
		views.add(view);
		return view;
	}

	/** Media time and real time pass together, so the player's 300 ms timer ticks. */
	void run(int ms) throws InterruptedException {
		// Steps in 50 ms slices, sleeping and idling the looper by the same amount. For example,
		// run(300) runs six slices.
		for (int t = 0; t < ms; t += 50) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	/** Runs for up to 10 s until the condition holds. */
	void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			run(50);
		}
		// The failure message lists hits and events, so a timeout shows what did happen.
		assertTrue(hits + " " + events.l, condition.getAsBoolean());
	}

	void awaitHits(String... paths) throws InterruptedException {
		await(() -> hits.containsAll(Arrays.asList(paths)));
	}

	String started() {
		// Each call consumes the next started intent, so a second call sees the one after it.
		Intent i = shadowOf(activity).getNextStartedActivity();
		// Returns the class name for explicit intents, the data URL for implicit ones such as a
		// browser link, and null when nothing started.
		return i == null ? null : i.getComponent() != null ? i.getComponent().getClassName() : i.getDataString();
	}

	@Test
	public void playsAdWithTrackersCountdownAndEndImage() throws Exception {
		// A 2 s ad in the default display mode plays to the end. Every quartile, progress and
		// completion tracker must fire, and the end leaves the countdown at 0 and the end image
		// shown.
		AdContainerView view = play(ad("a", "", 2000));
		await(() -> events.l.contains("stop a"));
		awaitHits("/creativeView", "/imp", "/start", "/firstQuartile", "/midpoint", "/thirdQuartile", "/progress", "/complete");
		// Exactly start, conversion and stop in that order: no click, close or failure.
		assertEquals(Arrays.asList("start a", "conversion a", "stop a"), events.l);
		assertEquals("0", view.countdownText.getText().toString());
		assertNotNull(view.imageView.getDrawable());
	}

	@Test
	public void autoStartAdReplays() throws Exception {
		VastAd ad = ad("a", "", 600);
		// With autoStart set, the ad keeps playing after completion: 300 ms later there is still
		// no stop event and the position is past zero.
		ad.autoStart = true;
		AdContainerView view = play(ad);
		awaitHits("/complete");
		run(300);
		assertEquals(Arrays.asList("start a", "conversion a"), events.l);
		assertTrue(view.playerView.getCurrentPosition() > 0);
	}

	@Test
	public void startAgainLoadsTheOtherSession() throws Exception {
		AdContainerView view = play(ad("a", "", 1000));
		run(300);
		VastAd b = ad("b", "", 1000);
		// Clearing hits means the awaited paths must come from ad b's run.
		hits.clear();
		view.startAd(b.adContext, activity);
		view.prepareToPlay();
		await(() -> events.l.contains("stop b"));
		// Starting b on the same view first reports a stopped, then b plays through, and the
		// player now holds b.
		assertEquals(Arrays.asList("start a", "stop a", "start b", "conversion b", "stop b"), events.l);
		assertSame(b, view.videoPlayer.ad);
		awaitHits("/creativeView", "/imp", "/start", "/progress", "/complete");
	}

	@Test
	public void prepareWhilePlayingPlaysTheNewSource() throws Exception {
		AdContainerView view = play(ad("a", "", 1000));
		run(300);
		// Preparing another source mid-play must switch to it. The switch is seen when the
		// duration becomes b's 3000 ms.
		view.playerView.prepare(ad("b", "", 3000).remoteUrl, false, 0, 0);
		await(() -> view.playerView.getDuration() == 3000);
	}

	@Test
	public void stopAdAndDetachResetThePlayer() throws Exception {
		AdContainerView view = play(ad("a", "", 1000));
		run(300);
		// stopAd reports stop and shows the end image.
		view.stopAd();
		run(100);
		assertEquals(Arrays.asList("start a", "stop a"), events.l);
		assertNotNull(view.imageView.getDrawable());
		AdContainerView other = play(ad("b", "", 1000));
		run(300);
		((ViewGroup) other.getParent()).removeView(other);
		run(100);
		assertTrue(events.l.contains("stop b"));
		assertEquals(0, other.playerView.getCurrentPosition());
	}

	@Test
	public void tapOpensLandingPageOrCompanionLink() throws Exception {
		AdContainerView view = play(ad("a", "", 1000));
		run(300);
		// An ACTION_UP touch on the player counts as a tap. For a default-mode ad it opens the
		// landing page with type=click and hits /click.
		view.playerView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		run(100);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		Activity page = Robolectric.buildActivity(ApppDefaultLandingPageViewController.class, intent).setup().get();
		assertEquals(base + "/lp?type=click", shadowOf(AdEventManager.getInstance(page)).getLastLoadedUrl());
		awaitHits("/click");

		hits.clear();
		VastAd ad = ad("b", "", 1000);
		// With no template URL and a companion ad set, tapping the image opens the companion's
		// click URL in a browser intent. It is reported as a click on c.
		ad.templateUrl = null;
		ad.companionAd = ad("c", "", 1000);
		ad.companionAd.clickUrl = base + "/companion";
		view = play(ad);
		run(300);
		view.imageView.performClick();
		run(100);
		assertEquals(base + "/companion", started());
		assertEquals(Arrays.asList("start a", "click a", "start b", "stop b", "click c"), events.l);
		awaitHits("/click");
	}

	@Test
	public void closeButtonReportsBackAndFinishes() throws Exception {
		AdContainerView view = play(ad("a", "", 1000));
		run(300);
		// Close reports close without stop, hits closeLinear and the "back" custom tracker, and
		// finishes the activity.
		view.closeButton.performClick();
		run(100);
		assertEquals(Arrays.asList("start a", "close a"), events.l);
		awaitHits("/closeLinear", "/back");
		assertTrue(activity.isFinishing());
	}

	@Test
	public void moreButtonLaunchesLandingPageWithClick() throws Exception {
		VastAd ad = ad("a", "", 1000);
		AdContainerView view = play(ad);
		run(300);
		// The more button counts as a click: it hits closeLinear and click, opens the default
		// landing page and finishes the activity.
		view.moreButton.performClick();
		run(100);
		assertEquals(Arrays.asList("start a", "click a"), events.l);
		awaitHits("/closeLinear", "/click");
		assertEquals(ApppDefaultLandingPageViewController.class.getName(), started());
		assertEquals(base + "/lp?type=click", ad.getTransitionUrl());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void fullscreenAdShowsCountdownCloseTitleThenLandingPage() throws Exception {
		VastAd ad = ad("a", "full", 1500);
		ad.skippable = true;
		ad.closable = true;
		// Full display mode with a 0.6 s skip offset. At 300 ms the orientation is portrait, the
		// countdown and title show and close is hidden; close appears later.
		ad.skipOffsetSeconds = 0.6f;
		AdContainerView view = play(ad);
		run(300);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
		assertEquals(View.VISIBLE, view.countdownText.getVisibility());
		assertEquals(View.INVISIBLE, view.closeButton.getVisibility());
		assertEquals("Title", view.titleView.getText().toString());
		assertEquals(View.VISIBLE, view.titleView.getVisibility());
		view.playerView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		// In full mode a tap on the player opens nothing.
		assertNull(started());
		await(() -> view.closeButton.getVisibility() == View.VISIBLE);
		// After playback the activity finishes on its own and opens the landing page with
		// type=auto.
		await(activity::isFinishing);
		awaitHits("/fullscreen", "/complete");
		assertEquals(ApppDefaultLandingPageViewController.class.getName(), started());
		assertEquals(base + "/lp?type=auto", ad.getTransitionUrl());
	}

	@Test
	public void fullscreenAdNotStartedWithin5sFailsAndCloses() {
		VastAd ad = ad("a", "full", 1000);
		// A 6 s preparation delay outlasts the start limit. Nothing is reported at 4.9 s, but by
		// 5.1 s failStart and close have arrived.
		ShadowMediaPlayer.getMediaInfo(DataSource.toDataSource(ad.remoteUrl)).setPreparationDelay(6000);
		play(ad);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
		assertEquals(Arrays.asList(), events.l);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(Arrays.asList("failStart a", "close a"), events.l);
	}

	@Test
	public void playbackErrorFailsWithoutCompletion() throws Exception {
		VastAd ad = ad("a", "", 600);
		// An error at 200 ms into the 600 ms media. The expected events are start then failStart,
		// with no stop and no /complete even 800 ms later.
		ShadowMediaPlayer.getMediaInfo(DataSource.toDataSource(ad.remoteUrl))
				.scheduleErrorAtOffset(200, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
		play(ad);
		await(() -> events.l.contains("failStart a"));
		run(800);
		assertEquals(Arrays.asList("start a", "failStart a"), events.l);
		assertFalse(hits.contains("/complete"));
	}

	@Test
	public void secondPlayerStopsTheFirstButNotItself() throws Exception {
		AdContainerView first = play(ad("a", "", 2000));
		run(300);
		AdContainerView second = play(ad("b", "", 2000));
		run(300);
		// Starting a second player stops the first, whose position returns to 0 with the end image
		// shown, while the second keeps playing.
		assertEquals(Arrays.asList("start a", "start b", "stop a"), events.l);
		assertEquals(0, first.playerView.getCurrentPosition());
		assertNotNull(first.imageView.getDrawable());

		Intent own = new Intent("SDK_LOCAL_BROADCAST_STOP_VIDEO_ALL");
		// A stop-all broadcast carrying the second player's own hash code is ignored by that
		// player. No new event appears and its position keeps advancing.
		own.putExtra("SDK_LOCAL_BROADCAST_SENDER_HASH_CODE", second.videoPlayer.hashCode());
		LocalBroadcastManager.getInstance(activity).sendBroadcast(own);
		run(100);
		assertEquals(3, events.l.size());
		assertTrue(second.playerView.getCurrentPosition() > 0);
	}

	@Test
	public void listenersGetTheirAdsEventsAndNullIdGetsAll() {
		Rec a = new Rec();
		EventDispatcher.registerListener("a", a);
		EventDispatcher.dispatchEvent("EVENT_TYPE_ON_CLICK", new AdSession("a", 0));
		EventDispatcher.dispatchEvent("EVENT_TYPE_ON_CLOSE", new AdSession("b", 0));
		assertEquals(0, a.l.size() + events.l.size());
		// Dispatch is posted to the main looper, so nothing arrives before this idle. The listener
		// for "a" then gets only a's event, and the null-id listener gets both.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("click a"), a.l);
		assertEquals(Arrays.asList("click a", "close b"), events.l);
	}

	/** A host's own landing page, outside the SDK's package, doing what the default page does. */
	public static class Page extends Activity implements LandingPageDelegate {
		List<String> calls = new ArrayList<>();
		/**
		 * Loads the ad's transition URL and registers this page under the ad id, so
		 * notifyLandingPage calls reach the delegate methods.
		 */
		protected void onCreate(Bundle state) {
			super.onCreate(state);
			AdEventManager view = AdEventManager.getInstance(this);
			setContentView(view);
			view.loadUrl(VastAd.findAd(view.videoAd).getTransitionUrl());
			EventDispatcher.landingPageListeners.put(view.videoAd.adId, this);
		}
		public void onClose() { calls.add("close"); }
		public void onFail() { calls.add("fail"); }
		public void onLaunchExternalBrowser() { calls.add("browser"); }
	}

	@Test
	public void landingPageShowsTransitionUrlAndAnswersNotifications() {
		VastAd ad = ad("a", "", 1000);
		ad.setTransitionType("click");
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		LandingPageLauncher.launchLandingPage(ad.adContext, activity);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		Activity page = Robolectric.buildActivity(ApppDefaultLandingPageViewController.class, intent).setup().get();
		assertEquals(base + "/lp?type=click", shadowOf(AdEventManager.getInstance(page)).getLastLoadedUrl());
		// A launch-external-browser notification opens the same URL in a browser intent and
		// finishes the default page.
		EventDispatcher.notifyLandingPage("EVENT_TYPE_ON_LAUNCH_EXTERNAL_BROWSER", "a");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(base + "/lp?type=click", shadowOf(page).getNextStartedActivity().getDataString());
		assertTrue(page.isFinishing());

		ad.setTransitionType("auto");
		// The custom class applies to the launch just made, and it is reset to null so later
		// launches and tests get the default page.
		LandingPageLauncher.setLandingPageClass(Page.class);
		LandingPageLauncher.launchLandingPage(ad.adContext, activity);
		LandingPageLauncher.setLandingPageClass(null);
		Page own = Robolectric.buildActivity(Page.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		assertEquals(base + "/lp?type=auto", shadowOf(AdEventManager.getInstance(own)).getLastLoadedUrl());
		// All three notifications reach Page's delegate methods in order once the looper idles.
		for (String event : "CLOSE FAIL LAUNCH_EXTERNAL_BROWSER".split(" ")) {
			EventDispatcher.notifyLandingPage("EVENT_TYPE_ON_" + event, "a");
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("close", "fail", "browser"), own.calls);
	}

	@Test
	public void quartilesFireOnePerTickInOrder() throws Exception {
		AdContainerView view = play(ad("a", "", 1000));
		SimpleVideoPlayer player = view.videoPlayer;
		// At 900 of 1000 ms, past all three quarter points, each call fires only the next pending
		// step. The first call fires start and firstQuartile, the second midpoint, the third
		// thirdQuartile.
		player.trackQuartiles(1000, 900);
		awaitHits("/start", "/firstQuartile");
		assertFalse(hits.contains("/midpoint"));
		player.trackQuartiles(1000, 900);
		awaitHits("/midpoint");
		assertFalse(hits.contains("/thirdQuartile"));
		player.trackQuartiles(1000, 900);
		awaitHits("/thirdQuartile");
	}

	@Test
	public void progressCallbackFiresOnceAtItsOffset() {
		SimpleVideoPlayer player = play(ad("a", "", 1000)).videoPlayer;
		// Clears the callbacks play() registered, so only the two added here are counted.
		player.progressCallbacks.clear();
		final int[] count = new int[2];
		player.addProgressCallback(1000, new Callback<Object>() {
			public void onReleased() { count[0]++; }
		});
		player.addProgressCallback(30000, new Callback<Object>() {
			public void onReleased() { count[1]++; }
		});
		// With duration 20000 and position 900, the 30000 ms callback, which lies beyond the
		// duration, fires at once, while the 1000 ms one waits.
		player.fireProgressCallbacks(20000, 900);
		assertArrayEquals(new int[] {0, 1}, count);
		// Reaching 1000 fires the first callback. Moving on to 2000 fires nothing more, so each
		// callback fires only once.
		player.fireProgressCallbacks(20000, 1000);
		player.fireProgressCallbacks(20000, 2000);
		assertArrayEquals(new int[] {1, 1}, count);
	}
}
