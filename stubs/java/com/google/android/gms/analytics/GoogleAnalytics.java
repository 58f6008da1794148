// Stand-in for Google Analytics (play-services-analytics, not served): only the members that
// com.ellelor.TrackingApplication calls, under the names it calls them. Hits are recorded and
// "dispatched" to the log (tag GAv4); nothing is sent anywhere.
package com.google.android.gms.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;
    private final List<Map<String, String>> localHits = new ArrayList<>();

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /**
     * Ignores configResId, which the library reads tracker settings from.
     */
    public Tracker newTracker(int configResId) {
        return new Tracker(this);
    }

    synchronized void record(Map<String, String> hit) {
        localHits.add(hit);
    }

    /** Dispatches the recorded hits: each is written to the log, then dropped. */
    public synchronized void f() {
        for (Map<String, String> hit : localHits) {
            Log.i("GAv4", "hit " + hit);
        }
        localHits.clear();
    }
}
