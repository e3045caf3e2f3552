/*
 * Handles the user actions that end or leave an ad's video: a companion ad click, a companion
 * link, the back key and the close button. Each handler reads the playback position first, so that
 * the tracking it sends carries the position from before the player is reset or stopped. It then
 * detaches the listeners, fires the matching trackers, and leaves the screen by opening a URL,
 * launching a landing page or finishing the activity.
 */
package jp.co.cyberagent.adtechstudio.sdk.appp.videoad.controller;

import android.app.Activity;

import jp.co.cyberagent.adtechstudio.sdk.appp.videoad.ApppFullScreenPlayerActivity;
import jp.co.cyberagent.adtechstudio.sdk.appp.videoad.AdSession;
import jp.co.cyberagent.adtechstudio.sdk.appp.videoad.UrlLauncher;
import jp.co.cyberagent.adtechstudio.sdk.appp.videoad.vast.ClickTracker;
import jp.co.cyberagent.adtechstudio.sdk.appp.videoad.vast.CustomClickTracker;
import jp.co.cyberagent.adtechstudio.sdk.appp.videoad.vast.VastAd;

public abstract class AdPlayerController extends OverlayVideoPlayer {
	public AdPlayerController( AdSession ad, AdContainerView view, Activity activity ) {
		super( ad, view, activity );
	}
	
	protected void showCompanionAd( final VastAd ad ) {
		// clickHandled is static, so it is shared by every controller; the first call sets it, and
		// any later call does nothing while it stays true.
		if ( !ApppFullScreenPlayerActivity.clickHandled ) {
			ApppFullScreenPlayerActivity.clickHandled = true;
			final int primaryTime = getCurrentPosition();
			resetPlayer();
			unregisterListeners();
			showEndScreen();
			ClickTracker.fireClickTracking( this.ad, primaryTime );
			EventDispatcher.dispatchEvent( "EVENT_TYPE_ON_CLICK", ad.adContext );
			UrlLauncher.openUrl( this.ad.companionAd.clickUrl, activity );
		}
	}
	
	protected void openCompanionLink( final VastAd ad ) {
		final int primaryTime = getCurrentPosition();
		stopPlayback();
		unregisterListeners();
		showEndScreen();
		ClickTracker.fireClickTracking( this.ad, primaryTime );
		EventDispatcher.dispatchEvent( "EVENT_TYPE_ON_CLICK", this.ad.adContext );
		// Makes the ad's getTransitionUrl put "click" in place of ${transitionType} in its
		// template URL.
		this.ad.setTransitionType( "click" );
		LandingPageLauncher.launchLandingPage( this.ad.adContext, activity );
	}
	
	protected void handleBack() {
		final int primaryTime = getCurrentPosition();
		stopPlayback();
		unregisterListeners();
		trackEvent( "closeLinear", primaryTime );
		// Back sends only the custom click trackers whose id is "back", while close sends every
		// ordinary click tracker.
		CustomClickTracker.fireCustomClick( ad, "back", primaryTime );
		activity.finish();
	}
	
	protected void handleCloseClick() {
		final int primaryTime = getCurrentPosition();
		stopPlayback();
		unregisterListeners();
		trackEvent( "closeLinear", primaryTime );
		ClickTracker.fireClickTracking( ad, primaryTime );
		EventDispatcher.dispatchEvent( "EVENT_TYPE_ON_CLICK", ad.adContext );
		ad.setTransitionType( "click" );
		finishActivity();
	}
}
