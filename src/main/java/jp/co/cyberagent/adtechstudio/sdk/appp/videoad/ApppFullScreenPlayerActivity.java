package jp.co.cyberagent.adtechstudio.sdk.appp.videoad;

import android.app.Activity;

/**
 * The SDK's fullscreen player activity; every player shares its clickHandled flag.
 */
public class ApppFullScreenPlayerActivity extends Activity {
	/**
	 * Set once a tap has been handled; AdStartNotifier clears it when an ad starts.
	 */
	public static boolean clickHandled;
}
