/*
 * Turns the playback position into VAST tracking events. The constructor, and restart after
 * initAd, register callbacks through the subclass's addProgressCallback: one for each "progress"
 * event tracker and one for the conversion offset. The subclass's timer releases these callbacks
 * as the position passes each offset. trackQuartiles, fed the same ticks, fires start and each
 * quartile event once, guarded by the flags in VideoPlayerBase. trackCompletion reports the end
 * and closes a fullscreen ad.
 */
package jp.co.cyberagent.adtechstudio.sdk.appp.videoad.controller;

import android.app.Activity;

import java.util.HashMap;

import jp.co.cyberagent.adtechstudio.libs.thread.ThreadDispatcher;
import jp.co.cyberagent.adtechstudio.libs.time.TimeFormatter;
import jp.co.cyberagent.adtechstudio.libs.weak.Callback;
import jp.co.cyberagent.adtechstudio.sdk.appp.videoad.AdSession;
import jp.co.cyberagent.adtechstudio.sdk.appp.videoad.vast.EventTracker;
import jp.co.cyberagent.adtechstudio.sdk.appp.videoad.vast.VastAd;

public abstract class ProgressTrackingVideoPlayer extends VideoPlayerBase {

	/**
	 * Limits the conversion event to one dispatch per run; restart clears it.
	 */
	boolean conversionSent;

	protected abstract void addProgressCallback(double adjustedOffset, Callback<Object> callback);

	/**
	 * Runs the complete event tracker and closes a fullscreen ad.
	 *
	 * @param duration The time reported to the tracker.
	 */
	protected void trackCompletion(int duration) {
		EventTracker.fireEventTracker(ad, "complete", duration, true);
		this.dismissFullscreen();
	}

	protected void trackEvent(String eventType, int duration) {
		EventTracker.fireEventTracker(ad, eventType, duration, true);
	}

	/* Event tracker functions for various video quartiles. */
	protected void trackQuartiles(int duration, int currentPosition) {
		// Start needs a position past zero, so a player that has not advanced fires nothing.
		if (!startTracked && duration > -1 && currentPosition > 0) {
			trackStart();
		}
		if (startTracked) {
			double quartile = (double) currentPosition / (double) duration;
			// The else-if chain fires at most one quartile per tick. With duration 20000 and
			// position 16000 (0.8), the first quartile, midpoint and third quartile go out on
			// three successive ticks.
			if (!firstQuartileTracked && 0.25 < quartile) {
				trackFirstQuartile();
			} else if (!midpointTracked && 0.5 < quartile) {
				trackMidpoint();
			} else if (!thirdQuartileTracked && 0.75 < quartile) {
				trackThirdQuartile();
			}
		}
	}

	protected void trackStart() {
		startTracked = true;
		EventTracker.fireEventTracker(ad, "start", 0, true);
	}

	protected void trackFirstQuartile() {
		firstQuartileTracked = true;
		EventTracker.fireEventTracker(ad, "firstQuartile",
				getCurrentPosition(), true);
	}

	protected void trackMidpoint() {
		midpointTracked = true;
		EventTracker.fireEventTracker(ad, "midpoint",
				getCurrentPosition(), true);
	}

	protected void trackThirdQuartile() {
		thirdQuartileTracked = true;
		EventTracker.fireEventTracker(ad, "thirdQuartile",
				getCurrentPosition(), true);
	}

	/**
	 * Setup the progress trackers from the ad.
	 */
	private void registerProgressTrackers(VastAd ad) {
		// Each "progress" tracker gets its own callback keyed by its offset. Trackers with the
		// same offset share a key, so only the last of them stays registered.
		for (final EventTracker tracker : ad.linear.eventTrackers) {
			if ("progress".equals(tracker.eventName)) {
				this.addProgressCallback(tracker.offsetMillis, new Callback<Object>() {
					@Override
					public void onReleased() {
						super.onReleased();

						// A tracker whose own inProgress flag is set is skipped. Otherwise
						// ${duration} is replaced with the current position as formatted by
						// TimeFormatter.
						if (!tracker.inProgress) {
							String duration =
									TimeFormatter.formatMillis(ProgressTrackingVideoPlayer.this.getCurrentPosition());
							HashMap<String, String> macros = new HashMap<>();
							macros.put("${duration}", duration);
							EventTracker.fireTracker(macros, tracker);
						}
					}
				});
			}
		}
	}

	private void registerConversionTimer(final VastAd ad) {
		//only if there's a duration
		if (ad.conversionOffsetMillis != 0.0) {
			// A "100%" duration tracker is handled on completion instead, so no timed callback is
			// added for it.
			if (!"100%".equals(ad.durationTracker.event)) {
				this.addProgressCallback(ad.conversionOffsetMillis, new Callback<Object>() {
					@Override
					public void onReleased() {
						super.onReleased();

						if (!conversionSent) {
							conversionSent = true;
							// The conversion event is dispatched off the thread that released the
							// callback.
							ThreadDispatcher.runInBackground(new Runnable() {
								@Override
								public void run() {
									EventDispatcher.dispatchEvent("EVENT_TYPE_ON_CONVERSION",
											ad.adContext);
								}
							});
						}
					}
				});
			}
		}
	}

	protected abstract void onCreativeView();

	/**
	 * Starts the ad that initAd set as a new player would: tracking flags cleared, the old ad's
	 * progress callbacks dropped, the new ad's registered, then the creative-view step.
	 */
	public void restart() {
		startTracked = firstQuartileTracked = midpointTracked = thirdQuartileTracked = false;
		conversionSent = false;
		// Clearing first drops callbacks still pending from the previous ad, so they cannot fire
		// against the new one.
		progressCallbacks.clear();
		registerProgressTrackers(ad);
		registerConversionTimer(ad);
		onCreativeView();
	}

	public ProgressTrackingVideoPlayer(AdSession adSession,
	                                   AdContainerView adContainerView,
	                                   Activity activity) {
		super(adSession, adContainerView, activity);
		// initialize in VideoPlayerBase has already set ad, and progressCallbacks was created by
		// its field initializer, so registration can run here.
		registerProgressTrackers(ad);
		registerConversionTimer(ad);
	}
}
