package jp.co.cyberagent.adtechstudio.sdk.appp.videoad;

import android.app.Activity;
import android.os.Bundle;

import jp.co.cyberagent.adtechstudio.sdk.appp.videoad.controller.EventDispatcher;
import jp.co.cyberagent.adtechstudio.sdk.appp.videoad.vast.VastAd;

/**
 * Default landing page: shows the ad's transition URL in the AdEventManager view and registers
 * itself, so EventDispatcher.notifyLandingPage reaches it under the ad's id.
 */
public class ApppDefaultLandingPageViewController extends Activity implements LandingPageDelegate {
	private AdEventManager eventManager;

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		eventManager = AdEventManager.getInstance( this );
		setContentView( eventManager );
		eventManager.loadUrl( VastAd.findAd( eventManager.videoAd ).getTransitionUrl() );
		EventDispatcher.landingPageListeners.put( eventManager.videoAd.adId, this );
	}

	@Override
	public void onClose() {
		finish();
	}

	@Override
	public void onFail() {
		finish();
	}

	/**
	 * Opens the transition URL in the browser in place of this page.
	 */
	@Override
	public void onLaunchExternalBrowser() {
		UrlLauncher.openUrl( VastAd.findAd( eventManager.videoAd ).getTransitionUrl(), this );
		finish();
	}
}
