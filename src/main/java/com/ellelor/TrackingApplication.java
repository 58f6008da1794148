package com.ellelor;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ellelor.analytics.AnalyticsIds;

import java.util.Map;

/** Android Application base class that sends analytics events. */
public abstract class TrackingApplication extends Application {
    /**
     * Stays null until getTracker first runs, then holds the one tracker reused for every hit.
     */
    private Tracker tracker = null;

    /**
     * Gets the {@link Tracker} for this {@link Application}, creating it on first use.
     * @return tracker
     */
    public Tracker getTracker() {
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(this).newTracker(AnalyticsIds.TrackerIds.tracker);
        }
        return tracker;
    }

    public void trackEvent(String category, String action, String label, long value)
    {
        HitBuilders.EventBuilder event = new HitBuilders.EventBuilder();
        if(category != null)
        {
            event.a(category);
        }
        if(action != null)
        {
            event.b(action);
        }
        if(label != null)
        {
            event.c(label);
        }
        // -1 means "no value", so an event whose real value is -1 is sent without one.
        if(value != -1)
        {
            event.setValue(value);
        }

        // Every hit goes through sendHit, which fetches or creates the tracker first.
        sendHit(event.a());
    }

    private void sendHit(Map<String, String> params)
    {
        Tracker tracker = getTracker();
        tracker.a(params);
        GoogleAnalytics.getInstance((Context) this).f();
    }

}
