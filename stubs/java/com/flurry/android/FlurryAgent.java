package com.flurry.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Flurry analytics SDK (the service is not rebuilt): init logs the API key under
 * "FlurryAgent".
 */
public class FlurryAgent {
    private static String apiKey;

    public static void init(Context ctx, String key) {
        apiKey = key;
        Log.d("FlurryAgent", "init " + apiKey);
    }
}
