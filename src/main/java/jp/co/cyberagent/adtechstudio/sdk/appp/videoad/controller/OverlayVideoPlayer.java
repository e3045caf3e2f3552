package jp.co.cyberagent.adtechstudio.sdk.appp.videoad.controller;

import android.app.Activity;
import android.view.View;

import jp.co.cyberagent.adtechstudio.libs.graphics.GraphicsUtil;
import jp.co.cyberagent.adtechstudio.libs.weak.Callback;
import jp.co.cyberagent.adtechstudio.sdk.appp.videoad.AdSession;
import jp.co.cyberagent.adtechstudio.sdk.appp.videoad.vast.EventTracker;
import jp.co.cyberagent.adtechstudio.sdk.appp.videoad.vast.ImpressionTracker;
import jp.co.cyberagent.adtechstudio.sdk.appp.videoad.vast.VastAd;

public abstract class OverlayVideoPlayer extends BroadcastVideoPlayer {

	public OverlayVideoPlayer(AdSession adSession,
	                          AdContainerView adContainerView,
	                          Activity activity) {
		super(adSession, adContainerView, activity);
	}

	/**
	 * Orientation is applied first, then the fullscreen tracker, countdown, delayed close button
	 * and title.
	 */
	protected void setupFullscreen(VastAd ad) {
		this.applyOrientation(ad);

		//Inform the fullscreen for the tracker
		EventTracker.fireEventTracker(ad, "fullscreen",
				getCurrentPosition(), true);
		//show the countdown
		playerHolder.get().countdownText.setVisibility(View.VISIBLE);
		//schedule the close button to be revealed
		this.scheduleViewReveal(ad);
		//show the title
		this.showTitle(ad);
	}

	private void scheduleViewReveal(final VastAd ad) {
		if (fullscreen && ad.skippable) {
			// Only skippable fullscreen ads. The key is the skip offset in seconds times 1000; for
			// example 5 gives "5000.0", released once the position reaches 5000.
			this.addProgressCallback(ad.skipOffsetSeconds * 1000.0f, new Callback<Object>() {
				@Override
				public void onReleased() {
					super.onReleased();

					// The custom image is loaded only when provided; the button is made visible
					// either way.
					if (ad.closeButton != null) {
						GraphicsUtil.setBackground(playerHolder.get().closeButton, ad.closeButton);
					}

					playerHolder.get().closeButton.setVisibility(View.VISIBLE);
				}
			});
		}
	}

	private void showTitle(VastAd ad) {
		//show the title if it is closable
		if (fullscreen && ad.closable) {
			playerHolder.get().titleView.setVisibility(View.VISIBLE);
			playerHolder.get().titleView.setText(ad.title);
			if (ad.titleBackground != null) {
				GraphicsUtil.setBackground(playerHolder.get().titleView, ad.titleBackground);
			}
		}
	}

	/**
	 * Fires the creativeView tracker and impressions, then sets up fullscreen or shows the end
	 * card.
	 */
	protected void onCreativeView() {
		EventTracker.fireEventTracker(ad, "creativeView",
				0, true);
		ImpressionTracker.fireImpressions(ad);

		if (fullscreen) {
			this.setupFullscreen(ad);
		} else {
			showEndCard();
		}
	}

	/**
	 * Shows the image unconditionally, unlike showEndScreen, which skips fullscreen ads.
	 */
	protected void showEndCard() {
		playerHolder.get().showImage(ad.getImage());
	}
}
