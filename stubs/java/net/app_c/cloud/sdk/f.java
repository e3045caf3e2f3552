package net.app_c.cloud.sdk;

import android.app.Activity;
import android.util.Log;

import java.util.EnumSet;

/**
 * Stand-in for the app-c cloud SDK's set-up object (the push service is not rebuilt). It holds the
 * activity and the features that a(g) turns on; a() starts them, logging the features under
 * "app-c", and returns itself.
 */
public class f {
    private final Activity activity;
    private final EnumSet<g> features = EnumSet.noneOf(g.class);

    public f(Activity activity) {
        this.activity = activity;
    }

    public f a(g feature) {
        features.add(feature);
        return this;
    }

    public f a() {
        Log.d("app-c", "started " + features + " for " + activity.getClass().getSimpleName());
        return this;
    }
}
