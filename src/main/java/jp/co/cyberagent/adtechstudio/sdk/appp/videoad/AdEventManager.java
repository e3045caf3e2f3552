package jp.co.cyberagent.adtechstudio.sdk.appp.videoad;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

/**
 * The web view that holds the ad for the landing page. There is one, made on first use; the landing
 * page puts it on screen and loads the ad's transition URL into it.
 */
public class AdEventManager extends WebView {
	private static AdEventManager instance;

	public AdSession videoAd;

	public AdEventManager( Context context ) {
		super( context );
	}

	public static AdEventManager getInstance( Activity activity ) {
		if ( instance == null ) {
			instance = new AdEventManager( activity.getApplicationContext() );
		}
		return instance;
	}

	public void setVideoAd( AdSession videoAd ) {
		this.videoAd = videoAd;
	}
}
