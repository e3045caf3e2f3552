package jp.co.dalrenex.ghost;

import android.app.Application;

import com.google.android.gms.analytics.n;

import java.util.HashMap;

/**
 * The application object named in the manifest. It holds the Google Analytics trackers that
 * AppActivity.sendScreen and sendEvent send through: one per TrackerName, made on first use.
 */
public class AnalyticsApplication extends Application {
    static final String PROPERTY_ID = "YOUR_GA_TRACKING_ID";

    public enum TrackerName {
        APP_TRACKER
    }

    private final HashMap<TrackerName, n> mTrackers = new HashMap<TrackerName, n>();

    public synchronized n getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {
            mTrackers.put(trackerId, new n(PROPERTY_ID));
        }
        return mTrackers.get(trackerId);
    }
}
