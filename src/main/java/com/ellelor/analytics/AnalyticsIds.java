package com.ellelor.analytics;

/**
 * Resource ids for tracker configurations; TrackingApplication reads only tracker when it creates
 * its tracker.
 */
public final class AnalyticsIds {
    public static final class TrackerIds {
        public static final int global_tracker = 2131820544;
        public static final int tracker = 2131820545;
    }
}
