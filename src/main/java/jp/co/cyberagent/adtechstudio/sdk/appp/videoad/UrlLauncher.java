package jp.co.cyberagent.adtechstudio.sdk.appp.videoad;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class UrlLauncher {
	/**
	 * Opens the URL with whatever app views it, usually the browser.
	 */
	public static void openUrl( String url, Activity activity ) {
		activity.startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse( url ) ) );
	}
}
