package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for Google Analytics' tracker (the service is not rebuilt). It keeps its tracking id and
 * the screen name set by a(String); a(Map) sends a hit, with those fields added, by logging it
 * under "GoogleAnalytics" as "hit {field=value, ...}" in field order.
 */
public class n {
    private final Map<String, String> fields = new TreeMap<String, String>();

    public n(String trackingId) {
        fields.put("&tid", trackingId);
    }

    public void a(String screenName) {
        fields.put("&cd", screenName);
    }

    public void a(Map<String, String> hit) {
        Map<String, String> sent = new TreeMap<String, String>(fields);
        sent.putAll(hit);
        Log.i("GoogleAnalytics", "hit " + sent);
    }
}
