package jp.co.imobile.sdkads.android;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the i-mobile ad SDK's entry class (the ad service is not rebuilt). It logs each step
 * of the app's set-up under "imobile": a(activity, publisher, media, spot) registers a spot,
 * a(spot) starts it, a(activity, spot) puts it on the activity; b() lets go of them all.
 */
public class d {
    public static void a(Activity activity, String publisherId, String mediaId, String spotId) {
        Log.d("imobile", "registered spot " + spotId + " (publisher " + publisherId + ", media " + mediaId + ")");
    }

    public static void a(String spotId) {
        Log.d("imobile", "started spot " + spotId);
    }

    public static void a(Activity activity, String spotId) {
        Log.d("imobile", "spot " + spotId + " on " + activity.getClass().getSimpleName());
    }

    public static void b() {
        Log.d("imobile", "stopped all spots");
    }
}
