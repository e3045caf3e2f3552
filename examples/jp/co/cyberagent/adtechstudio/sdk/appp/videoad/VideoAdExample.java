/*
 * Drives the inline video player inside a Robolectric test. playAds starts a local HTTP server,
 * registers one listener that prints every event, then builds each ad with ad() and runs it
 * through play() in turn. ad() reads the static base, so it works only after playAds has set it.
 * play() advances the main looper in 100 ms steps, so listener calls and tracker hits posted there
 * actually run.
 */
package jp.co.cyberagent.adtechstudio.sdk.appp.videoad;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import jp.co.cyberagent.adtechstudio.sdk.appp.videoad.controller.AdContainerView;
import jp.co.cyberagent.adtechstudio.sdk.appp.videoad.controller.EventDispatcher;
import jp.co.cyberagent.adtechstudio.sdk.appp.videoad.vast.ClickTracker;
import jp.co.cyberagent.adtechstudio.sdk.appp.videoad.vast.CustomClickTracker;
import jp.co.cyberagent.adtechstudio.sdk.appp.videoad.vast.DurationTracker;
import jp.co.cyberagent.adtechstudio.sdk.appp.videoad.vast.EventTracker;
import jp.co.cyberagent.adtechstudio.sdk.appp.videoad.vast.ImpressionTracker;
import jp.co.cyberagent.adtechstudio.sdk.appp.videoad.vast.LinearCreative;
import jp.co.cyberagent.adtechstudio.sdk.appp.videoad.vast.VastAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The caller's part of the video-ad SDK: an activity holding an AdContainerView plays four ads
 * (normal, auto-start replaying, "full" with skip offset and title, failing media) whose trackers
 * point at a server on this machine; prints the listener events, tracker hits, views and the
 * activities started. Run: mvn -q test -Dtest=VideoAdExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class VideoAdExample {
	/**
	 * Scheme, host and port of the local server; null until playAds sets it, so every URL that
	 * ad() builds depends on that order.
	 */
	static String base;

	@Test
	public void playAds() throws Exception {
		// Port 0 lets the system choose a free port, which is read back below; backlog 0 takes the
		// system default.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			System.out.println("  hit " + exchange.getRequestURI());
			// A length of -1 sends headers with no body, so each tracker hit just gets status 200.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		EventDispatcher.registerListener(null, new VideoAdListener() {
			public void onStart(AdSession s) { System.out.println("  event onStart " + s.adId); }
			public void onStop(AdSession s) { System.out.println("  event onStop " + s.adId); }
			public void onFailStart(AdSession s) { System.out.println("  event onFailStart " + s.adId); }
			public void onClick(AdSession s) { System.out.println("  event onClick " + s.adId); }
			public void onClose(AdSession s) { System.out.println("  event onClose " + s.adId); }
			public void onConversion(AdSession s) { System.out.println("  event onConversion " + s.adId); }
		});

		// The media lasts 2000 ms and the loop runs 3000 ms, leaving about 1000 ms after the
		// video's end.
		VastAd normal = ad("normal", "", 2000);
		play(normal, 3000, false);

		VastAd replaying = ad("replaying", "", 1500);
		replaying.autoStart = true;
		// Only this ad passes stop=true, so stopAd runs after 4000 ms, which is longer than its
		// 1500 ms of media.
		play(replaying, 4000, true);

		VastAd full = ad("full", "full", 3000);
		full.skippable = true;
		full.skipOffsetSeconds = 1;
		full.closable = true;
		play(full, 4000, false);

		VastAd failing = ad("failing", "", 2000);
		// getMediaInfo finds the entry that ad() just added for this URL, so this must follow
		// ad(); the error comes 500 ms into the 2000 ms media.
		ShadowMediaPlayer.getMediaInfo(DataSource.toDataSource(failing.remoteUrl))
				.scheduleErrorAtOffset(500, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
		play(failing, 1500, false);
		server.stop(0);
	}

	/** An ad with every kind of tracker, its media known to the host's MediaPlayer. */
	static VastAd ad(String id, String displayMode, int durationMs) {
		VastAd ad = new VastAd();
		ad.adContext = new AdSession(id, 0f);
		ad.displayMode = displayMode;
		ad.title = "Title of " + id;
		ad.orientation = "landscapeRight";
		ad.soundSetting = "OFF";
		ad.remoteUrl = base + "/media/" + id + ".mp4";
		ad.templateUrl = base + "/lp/" + id + "?type=${transitionType}";
		ad.image = new ColorDrawable(Color.GRAY);
		// Half the duration, e.g. 2000 ms gives a conversion offset of 1000 ms.
		ad.conversionOffsetMillis = durationMs / 2;
		ad.durationTracker = new DurationTracker();
		ad.durationTracker.event = "50%";
		ad.impressions = new ArrayList<>();
		ImpressionTracker impression = new ImpressionTracker();
		impression.url = base + "/imp/" + id;
		ad.impressions.add(impression);
		ad.linear = new LinearCreative();
		ad.linear.eventTrackers = new ArrayList<>();
		// One tracker per event name, each hitting /ev/<id>/<name>, so the server log shows which
		// ones fired.
		for (String name : Arrays.asList("creativeView", "start", "firstQuartile", "midpoint",
				"thirdQuartile", "complete", "fullscreen", "closeLinear", "progress")) {
			EventTracker tracker = new EventTracker();
			tracker.eventName = name;
			tracker.offsetMillis = 700;
			tracker.url = base + "/ev/" + id + "/" + name + "?t=${duration}";
			ad.linear.eventTrackers.add(tracker);
		}
		ad.linear.clickTrackers = new ArrayList<>();
		ClickTracker click = new ClickTracker();
		click.url = base + "/click/" + id + "?t=${duration}";
		ad.linear.clickTrackers.add(click);
		ad.linear.customClickTrackers = new ArrayList<>();
		CustomClickTracker back = new CustomClickTracker();
		back.customId = "back";
		back.url = base + "/custom/" + id + "/back?t=${duration}";
		ad.linear.customClickTrackers.add(back);
		// Stored under the AdSession's id, the key by which a session names its VastAd.
		VastAd.adsById.put(id, ad);
		// Gives the shadow MediaPlayer this URL's duration, with a 100 ms preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ad.remoteUrl),
				new ShadowMediaPlayer.MediaInfo(durationMs, 100));
		return ad;
	}

	/** Plays the ad in a new activity for ms of media time (about as long in real time). */
	static void play(VastAd ad, int ms, boolean stop) throws Exception {
		System.out.println("ad " + ad.adContext.adId);
		// setup() takes the activity through create, start and resume, as a launch would.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AdContainerView view = new AdContainerView(activity);
		activity.setContentView(view);
		view.startAd(ad.adContext, activity);
		view.prepareToPlay();
		// With ms=3000 this makes 30 steps, t from 0 to 2900; each one sleeps 100 ms of real time
		// for the HTTP threads and moves the looper clock 100 ms.
		for (int t = 0; t < ms; t += 100) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// Prints every fifth step, at t = 0, 500, 1000 and so on.
			if (t % 500 == 0) {
				printViews(view);
			}
		}
		if (stop) {
			view.stopAd();
		}
		// One more pause and idle run the callbacks left over from the last steps or from stopAd.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		printViews(view);
		Intent started;
		// getNextStartedActivity hands out each recorded intent once, so the loop ends when all
		// have been read.
		while ((started = shadowOf(activity).getNextStartedActivity()) != null) {
			System.out.println("  started " + (started.getComponent() != null
					? started.getComponent().getShortClassName() : started.getAction() + " " + started.getData()));
			// An intent with a component is opened as the landing page with that same intent; an
			// implicit one is only printed.
			if (started.getComponent() != null) {
				Activity page = Robolectric.buildActivity(ApppDefaultLandingPageViewController.class, started)
						.setup().get();
				// The shadow WebView remembers the last URL passed to loadUrl, which here is the
				// transition URL.
				System.out.println("  landing page shows "
						+ shadowOf(AdEventManager.getInstance(page)).getLastLoadedUrl());
			}
		}
		System.out.println("  finishing " + activity.isFinishing());
	}

	static void printViews(ViewGroup group) {
		StringBuilder line = new StringBuilder("  views");
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			// The image view stays visible; it shows the end image while it has a drawable.
			if (child.getVisibility() == View.VISIBLE
					&& !(child instanceof ImageView && ((ImageView) child).getDrawable() == null)) {
				line.append(" ").append(child.getClass().getSimpleName());
				if (child instanceof TextView) {
					line.append("'").append(((TextView) child).getText()).append("'");
				}
			}
		}
		System.out.println(line);
	}
}
