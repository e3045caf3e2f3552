/*
 * Lets several ad players on screen stop one another, and drives each player's playback progress.
 * When a player's video is prepared, unregisterListeners broadcasts
 * SDK_LOCAL_BROADCAST_STOP_VIDEO_ALL tagged with that player's hash code. Every other registered
 * player not in "full" mode then shows its end screen and resets. Once playback begins,
 * attachListeners registers that receiver and the completion handler. startProgressTimer then
 * ticks every 300 ms on the handler's thread, releasing due progress callbacks, tracking quartiles
 * and calling onProgress, in that order.
 */
package jp.co.cyberagent.adtechstudio.sdk.appp.videoad.controller;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.support.v4.content.LocalBroadcastManager;

import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.cyberagent.adtechstudio.libs.dev.DevLog;
import jp.co.cyberagent.adtechstudio.libs.weak.Callback;
import jp.co.cyberagent.adtechstudio.sdk.appp.videoad.AdSession;

public abstract class BroadcastVideoPlayer extends ProgressTrackingVideoPlayer {

	/**
	 * Unregisters itself on the first broadcast it receives, so each registration handles one stop
	 * request. A broadcast carrying this player's own hash code, or any broadcast while this ad is
	 * "full", leaves playback running.
	 */
	BroadcastReceiver stopReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int senderHashCode = intent.getIntExtra(
					"SDK_LOCAL_BROADCAST_SENDER_HASH_CODE", 0);
			LocalBroadcastManager.getInstance(activity).unregisterReceiver(stopReceiver);
			if (senderHashCode != BroadcastVideoPlayer.this.hashCode() && !"full".equals(ad.displayMode)) {
				DevLog.log("ログ senderHashCode_" + senderHashCode +
						" this.hashCode()_" + BroadcastVideoPlayer.this.hashCode() +
						" vastAd " + ad.mimeType);
				showEndScreen();
				resetPlayer();
			}
		}
	};

	/**
	 * True once the position has reached the offset, or when the offset lies at or past the
	 * duration. With duration 30000, offset 5000.0 is due at position 5000, and offset 40000.0 is
	 * due on the first tick.
	 */
	private boolean isOutsideRange(int duration, int currentPosition, float spec) {
		if (spec <= currentPosition || duration <= spec) {
			return true;
		}
		return false;
	}

	/**
	 * Keys are parsed back from the strings that addProgressCallback stored. Each due callback is
	 * released and then removed through the iterator, so it fires at most once and the map is only
	 * changed through the iteration.
	 */
	final void fireProgressCallbacks(int duration, int currentPosition) {
		Iterator<Map.Entry<String, Callback<Object>>> iterator =
				this.progressCallbacks.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, Callback<Object>> entry = iterator.next();
			float offset = Float.valueOf(entry.getKey());
			if (isOutsideRange(duration, currentPosition, offset)) {
				Callback<Object> cb = entry.getValue();
				cb.onReleased();
				iterator.remove();
			}
		}
	}

	@Override
	protected void attachListeners(Context context) {
		LocalBroadcastManager.getInstance(context).registerReceiver(stopReceiver,
				new IntentFilter("SDK_LOCAL_BROADCAST_STOP_VIDEO_ALL"));

		// Progress ticks stop as soon as the player view terminates.
		playerHolder.get().playerView.setOnTerminateListener(new Callback<Object>() {
			@Override
			public void onReleased() {
				super.onReleased();

				cancelProgressTimer();
			}
		});

		/**
		 * Called when the media file is fully played.
		 */
		playerHolder.get().playerView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// The "100%" conversion is sent on completion, before onPlaybackCompleted decides
				// between replay and the end screen.
				if ("100%".equals(ad.durationTracker.event)) {
					EventDispatcher.dispatchEvent("EVENT_TYPE_ON_CONVERSION", ad.adContext);
				}

				onPlaybackCompleted(mp);
			}
		});
	}

	@Override
	protected void unregisterListeners() {
		Intent stopVideosBroadcast =
				new Intent("SDK_LOCAL_BROADCAST_STOP_VIDEO_ALL");
		stopVideosBroadcast.putExtra("SDK_LOCAL_BROADCAST_SENDER_HASH_CODE", hashCode());
		// Unregistering before sending keeps this player from handling its own stop request.
		LocalBroadcastManager.getInstance(activity).unregisterReceiver(stopReceiver);
		LocalBroadcastManager.getInstance(activity.getApplicationContext()).sendBroadcast(stopVideosBroadcast);
	}

	protected abstract void onPlaybackCompleted(MediaPlayer mp);

	public BroadcastVideoPlayer(AdSession adSession,
	                            AdContainerView adContainerView,
	                            Activity activity) {
		super(adSession, adContainerView, activity);
	}

	@Override
	protected void addProgressCallback(double adjustedOffset, Callback<Object> callback) {
		// The offset becomes a map key through String.valueOf, e.g. 5000.0 gives "5000.0". A
		// second callback at the same offset replaces the first.
		this.progressCallbacks.put(String.valueOf(adjustedOffset), callback);
	}

	@Override
	protected void startProgressTimer() {

		try {
			if (this.progressTimer == null) {
				// A daemon timer is created only when none exists; cancelProgressTimer sets it
				// back to null.
				this.progressTimer = new Timer(true);
			}

			// The first tick runs at once and then every 300 ms, so a progress offset is released
			// up to about 300 ms after its position is reached.
			this.progressTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					// Ticks run on the timer's thread, so the view work is posted to handler,
					// which VideoPlayerBase creates on the thread that built the player.
					handler.post(new Runnable() {
						@Override
						public void run() {
							// A tick posted before cancelProgressTimer is dropped: the released
							// player reads duration 0, which would release every callback.
							if (progressTimer == null) {
								return;
							}
							AdContainerView container = playerHolder.get();
							int duration = container.playerView.getDuration();
							int currentPosition = container.playerView.getCurrentPosition();

							fireProgressCallbacks(duration, currentPosition);
							trackQuartiles(duration, currentPosition);
							onProgress(duration, currentPosition);
						}
					});
				}
			}, 0, 300);

		} catch (Exception e) {
			// Scheduling failures are ignored.
		}

	}

	protected abstract void onProgress(int duration, int currentPosition);
}
