// Stand-in for Google Analytics (com.google.android.gms.analytics.GoogleAnalytics): no analytics
// service; it hands out Trackers that log their hits (see Tracker).
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }

    /** Trackers log each hit as it is sent, so nothing is ever waiting to be dispatched. */
    public void dispatchLocalHits() {
    }
}
