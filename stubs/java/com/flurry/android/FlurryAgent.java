package com.flurry.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Flurry analytics SDK (the service is not rebuilt): init holds the application
 * context and the API key and logs the key under "FlurryAgent".
 */
public class FlurryAgent {
    private static Context context;
    private static String apiKey;

    public static void init(Context ctx, String key) {
        context = ctx.getApplicationContext();
        apiKey = key;
        Log.d("FlurryAgent", "init " + apiKey);
    }
}
