// Stand-in for Google Analytics (not served): a tracker that hands each hit to GoogleAnalytics.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
    private final GoogleAnalytics analytics;

    Tracker(GoogleAnalytics analytics) {
        this.analytics = analytics;
    }

    /** Sends a hit. */
    public void a(Map<String, String> params) {
        analytics.record(new HashMap<>(params));
    }
}
