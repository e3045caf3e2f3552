package jp.co.imobile.sdkads.android;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Stand-in for the i-mobile ad SDK's entry class (the ad service is not rebuilt). It holds what the
 * app sets up and logs each step under "imobile": a(activity, publisher, media, spot) registers a
 * spot, a(spot) starts it, a(activity, spot) puts it on the activity; b() lets go of them all.
 */
public class d {
    private static final HashMap<String, String[]> spots = new HashMap<String, String[]>();
    private static final HashSet<String> started = new HashSet<String>();
    private static final HashMap<String, Activity> shown = new HashMap<String, Activity>();

    public static void a(Activity activity, String publisherId, String mediaId, String spotId) {
        spots.put(spotId, new String[]{publisherId, mediaId});
        Log.d("imobile", "registered spot " + spotId + " (publisher " + publisherId + ", media " + mediaId + ")");
    }

    public static void a(String spotId) {
        started.add(spotId);
        Log.d("imobile", "started spot " + spotId);
    }

    public static void a(Activity activity, String spotId) {
        shown.put(spotId, activity);
        Log.d("imobile", "spot " + spotId + " on " + activity.getClass().getSimpleName());
    }

    public static void b() {
        spots.clear();
        started.clear();
        shown.clear();
        Log.d("imobile", "stopped all spots");
    }
}
