/*
 * Plays one ad with a countdown in seconds. On completion it either replays the ad when autoStart
 * is set, or shows the end screen and reports a stop.
 */
package jp.co.cyberagent.adtechstudio.sdk.appp.videoad.controller;

import android.app.Activity;
import android.media.MediaPlayer;

import jp.co.cyberagent.adtechstudio.libs.dev.DevLog;
import jp.co.cyberagent.adtechstudio.sdk.appp.videoad.AdSession;
import jp.co.cyberagent.adtechstudio.sdk.appp.videoad.vast.VastAd;

/** 
 * Simple implementation of a video player.
 *
 */
public class SimpleVideoPlayer extends AdPlayerController {

	public SimpleVideoPlayer(final AdSession adSession,
							 final AdContainerView adContainerView,
							 final Activity activity) {
		super(adSession, adContainerView, activity);

		// The creative-view step runs as soon as construction finishes.
		onCreativeView();
	}

	public void initAd(AdSession adSession) {
		ad = VastAd.findAd(adSession);
		fullscreen = "full".equals(ad.displayMode);
		autoStart = ad.autoStart;
		// firstPlay is set again, so the next playback dispatches ON_START once more.
		firstPlay = true;
	}

	@Override
	public void onCloseClick() {
		EventDispatcher.dispatchEvent("EVENT_TYPE_ON_CLOSE", this.ad.adContext);
		this.handleBack();
	}

	@Override
	public void onMoreClick() {
		this.handleCloseClick();
	}

	@Override
	public void onVideoClick() {
		DevLog.log("ログ onClickVideo");
		VastAd companionAd = this.ad.companionAd;

		// Taps on a fullscreen ad do nothing. Otherwise a transition URL takes priority over
		// showing the companion ad, which needs a non-null companion.
		if (fullscreen) {
			return;
		}

		if (this.hasTransitionUrl()) {
			openCompanionLink(companionAd);
		} else if (this.canShowEndCard(companionAd)) {
			this.showCompanionAd(companionAd);
		}
	}

	@Override
	public void onSoundClick() {
	}

	@Override
	protected void onProgress(final int duration, final int position) {
		// Shows whole seconds left, truncated: duration 15000 at position 12300 gives 2700 ms,
		// shown as "2".
		int remaining = duration - position;
		if (remaining > 0) {
			playerHolder.get().countdownText.setText(Integer.toString(remaining / 1000));
		} else {
			playerHolder.get().countdownText.setText("0");
		}
	}

	@Override
	protected void onPlaybackCompleted(MediaPlayer mp) {
		// trackCompletion reports the current position and, for fullscreen ads, also finishes the
		// activity. The player is then released. A replay goes through prepareAndPlay again, where
		// firstPlay keeps ON_START from repeating.
		trackCompletion(this.getCurrentPosition());
		stopPlayback();
		if (autoStart) {
			prepareAndPlay();
		} else {
			showEndScreen();
			EventDispatcher.dispatchEvent("EVENT_TYPE_ON_STOP", this.ad.adContext);
		}
	}
}
