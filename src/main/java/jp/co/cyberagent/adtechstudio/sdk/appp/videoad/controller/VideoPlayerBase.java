/*
 * Holds the state shared by the player classes: the ad read from the session, display and tracking
 * flags, a holder for the container view, the progress callback map and the progress timer.
 * prepareAndPlay hands the ad's URL to the player view. Its prepared listener shows the end
 * screen, calls unregisterListeners and then beginPlayback, which attaches the subclass's
 * listeners and starts the media and the progress timer. A player error, or for fullscreen ads no
 * prepare within 5 seconds, stops playback and reports a failed start. A closed-system-dialogs
 * broadcast leads to resetPlayer.
 */
package jp.co.cyberagent.adtechstudio.sdk.appp.videoad.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;

import java.util.HashMap;
import java.util.Timer;

import jp.co.cyberagent.adtechstudio.libs.audio.AudioHelper;
import jp.co.cyberagent.adtechstudio.libs.device.BroadcastReceiverImpl;
import jp.co.cyberagent.adtechstudio.libs.weak.Callback;
import jp.co.cyberagent.adtechstudio.libs.weak.WeakCallback;
import jp.co.cyberagent.adtechstudio.sdk.appp.videoad.AdSession;
import jp.co.cyberagent.adtechstudio.sdk.appp.videoad.AdStartNotifier;
import jp.co.cyberagent.adtechstudio.sdk.appp.videoad.player.AdMediaPlayer;
import jp.co.cyberagent.adtechstudio.sdk.appp.videoad.vast.VastAd;

public abstract class VideoPlayerBase implements AdPlaybackCallbacks {

	/**
	 * Created with the constructing thread's Looper, so posted ticks and the start timeout run on
	 * that thread.
	 */
	protected Handler handler = new Handler();
	protected Activity activity;
	protected VastAd ad;
	protected boolean fullscreen;
	protected boolean autoStart;

	protected BroadcastReceiverImpl closeDialogReceiver;
	/**
	 * Null means no timer is running. cancelProgressTimer sets it to null, and queued ticks check
	 * for that.
	 */
	protected Timer progressTimer;

	/**
	 * Ensures ON_START is dispatched only on the first playback.
	 */
	protected boolean firstPlay = true;
	protected boolean startTracked;
	protected boolean firstQuartileTracked;
	protected boolean midpointTracked;
	protected boolean thirdQuartileTracked;
	// True when waiting for the player onPrepared callback.
	private boolean awaitingStart = false;

	/**
	 * get() may return null, as getCurrentPosition checks.
	 */
	protected WeakCallback<AdContainerView> playerHolder;
	/**
	 * Keyed by the offset in milliseconds as a string; entries are removed as they are released.
	 */
	protected HashMap<String, Callback<Object>> progressCallbacks = new HashMap<>();

	public VideoPlayerBase(AdSession adSession, AdContainerView adContainerView, Activity activity) {
		initialize(adSession, adContainerView, activity);
	}

	public void stopPlayback() {
		// Clearing awaitingStart first makes any pending start timeout do nothing.
		awaitingStart = false;
		cancelProgressTimer();

		playerHolder.dispatchTo(new Callback<AdContainerView>() {
			@Override
			public void onReceive(AdContainerView data) {
				super.onReceive(data);

				data.playerView.release();
			}
		});
	}

	protected abstract void attachListeners(Context context);

	protected void cancelProgressTimer() {
		if (progressTimer != null) {
			// cancel stops future runs and purge drops the cancelled tasks. Setting the field to
			// null lets startProgressTimer build a fresh timer.
			progressTimer.cancel();
			progressTimer.purge();
			progressTimer = null;
		}
	}

	protected boolean canShowEndCard(VastAd ad) {
		return !this.fullscreen && ad != null;
	}

	/**
	 * True when soundSetting is "ON", or "default" while no music is active; false otherwise.
	 */
	public boolean shouldPlaySound(VastAd ad) {
		AudioManager audioManager = AudioHelper.getAudioManager(activity.getApplicationContext());
		boolean isSoundPlaying = audioManager.isMusicActive();
		if (!"ON".equals(ad.soundSetting) &&
				(!"default".equals(ad.soundSetting) || isSoundPlaying)) {
			return false;
		}
		return true;
	}

	/**
	 * Only "full" ads change orientation; any unrecognised orientation value falls back to sensor
	 * orientation.
	 */
	protected void applyOrientation(VastAd ad) {
		if (!"full".equals(ad.displayMode)) {
			return;
		}
		if (ad.orientation.equals("portrait")) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else if (ad.orientation.equals("portraitUpsideDown")) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
		} else if (ad.orientation.equals("landscapeRight")) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if (ad.orientation.equals("landscapeLeft")) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
		} else {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
	}

	public void resetPlayer() {
		this.stopPlayback();

		// After stopPlayback, this shows the end card (for non-fullscreen ads only) and reports
		// ON_STOP to the ad context.
		playerHolder.dispatchTo(new Callback<AdContainerView>() {
			@Override
			public void onReceive(AdContainerView data) {
				super.onReceive(data);

				data.playerView.release();
				showEndScreen();

				EventDispatcher.dispatchEvent("EVENT_TYPE_ON_STOP", ad.adContext);
			}
		});
	}

	public void dismissFullscreen() {
		if (fullscreen) {
			// The transition type is set before finishActivity, which launches the landing page
			// and then finishes the activity.
			this.ad.setTransitionType("auto");

			this.finishActivity();
		}
	}

	protected void finishActivity() {
		LandingPageLauncher.launchLandingPage(this.ad.adContext, activity);
		activity.finish();
	}

	protected int getCurrentPosition() {
		AdContainerView adContainerView = playerHolder.get();
		// Returns 0 once the container view is gone.
		return (adContainerView == null ? 0 : adContainerView.playerView.getCurrentPosition());
	}

	protected boolean hasTransitionUrl() {
		return this.ad.getTransitionUrl() != null;
	}

	protected void initialize(AdSession adSession, AdContainerView adContainerView, Activity activity) {
		playerHolder = new WeakCallback<>(adContainerView);
		this.activity = activity;

		// fullscreen and autoStart are derived from the ad here; SimpleVideoPlayer.initAd derives
		// them again for a new ad.
		this.ad = VastAd.findAd(adSession);
		this.fullscreen = "full".equals(this.ad.displayMode);
		this.autoStart = this.ad.autoStart;

		this.awaitingStart = false;
		// A CLOSE_SYSTEM_DIALOGS intent delivered to this receiver goes to onSystemDialogClosed,
		// which resets the player.
		closeDialogReceiver = new BroadcastReceiverImpl(activity.getApplicationContext(),
				"android.intent.action.CLOSE_SYSTEM_DIALOGS", new Callback<Intent>() {
					@Override
					public void onReceive(final Intent data) {
						super.onReceive(data);

						onSystemDialogClosed();
					}
				});

	}

	protected void onSystemDialogClosed() {
		resetPlayer();
	}

	protected void prepareAndPlay() {
		String url = this.ad.getPlayableUrl();
		// Without a playable URL, nothing is prepared and no event is sent.
		if (url != null) {
			AdContainerView adContainerView = playerHolder.get();

			// A new media player is set for every preparation.
			adContainerView.playerView.setMediaPlayer(new AdMediaPlayer());

			adContainerView.playerView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					// Returning false makes MediaPlayer call the completion listener after an
					// error. Clearing that listener first keeps a failed video from running the
					// completion path.
					playerHolder.get().playerView.setOnCompletionListener(null);
					stopPlayback();
					EventDispatcher.dispatchEvent("EVENT_TYPE_ON_FAIL_START", ad.adContext);

					return false;
				}
			});

			adContainerView.playerView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					// The order matters: the end card is shown, the stop request goes to the other
					// players, and then beginPlayback hides the card and registers this player's
					// receiver.
					showEndScreen();
					unregisterListeners();
					beginPlayback(mp);
				}
			});

			adContainerView.requestLayout();
			// The player view is measured to the container's exact width, with its height at most
			// the container's, before prepare is called.
			int widthSpec =
					View.MeasureSpec.makeMeasureSpec(adContainerView.getWidth(), View.MeasureSpec.EXACTLY);
			int heightSpec =
					View.MeasureSpec.makeMeasureSpec(adContainerView.getHeight(), View.MeasureSpec.AT_MOST);
			adContainerView.playerView.measure(widthSpec, heightSpec);

			playerHolder.get().playerView.prepare(url,
					shouldPlaySound(ad),
					ad.volume,
					this.ad.adContext.getAspectRatio());

			if (fullscreen) {
				// If onPrepared has not cleared this flag within 5000 ms, onStartTimeout stops
				// playback and reports fail-start and close.
				awaitingStart = true;
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						onStartTimeout();
					}
				}, 5000);
				AdStartNotifier.notifyAdStart();
				LandingPageLauncher.attachVideoAd(ad.adContext, activity);
			}

		}
	}

	private void onStartTimeout() {
		// beginPlayback and stopPlayback both clear the flag, so a timeout that fires after a
		// successful start or a stop does nothing.
		if (awaitingStart) {
			stopPlayback();
			EventDispatcher.dispatchEvent("EVENT_TYPE_ON_FAIL_START", this.ad.adContext);
			EventDispatcher.dispatchEvent("EVENT_TYPE_ON_CLOSE", this.ad.adContext);
		}
	}

	private void beginPlayback(MediaPlayer mp) {
		awaitingStart = false;

		// Remove the end card when the video starts
		playerHolder.get().hideImage();

		// The receivers and the completion listener are attached only once playback is about to
		// start.
		attachListeners(activity.getApplicationContext());

		mp.start();
		startProgressTimer();

		if (this.firstPlay) {
			firstPlay = false;
			EventDispatcher.dispatchEvent("EVENT_TYPE_ON_START", this.ad.adContext);

		}
	}

	protected abstract void startProgressTimer();

	protected void showEndScreen() {
		// Fullscreen ads never get the end card here.
		if (!fullscreen) {
			playerHolder.dispatchTo(new Callback<AdContainerView>() {
				@Override
				public void onReceive(AdContainerView data) {
					super.onReceive(data);

					data.showImage(ad.getImage());
				}
			});

		}
	}

	protected abstract void unregisterListeners();
}
