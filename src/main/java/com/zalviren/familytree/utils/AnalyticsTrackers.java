package com.zalviren.familytree.utils;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * Holds the app's one analytics tracker. initialize runs from Config.onCreate; each call replaces
 * the previous instance, so a new Application starts with a fresh tracker.
 */
public final class AnalyticsTrackers {

    /**
     * Placeholder property id, like the AdMob ids elsewhere in the app.
     */
    private static final String TRACKING_ID = "UA-XXXXX-Y";

    private static AnalyticsTrackers sInstance;

    private final Context mContext;
    private Tracker mTracker;

    private AnalyticsTrackers(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized void initialize(Context context) {
        sInstance = new AnalyticsTrackers(context);
    }

    /**
     * Throws until initialize has run.
     */
    public static synchronized AnalyticsTrackers getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("Call initialize() before getInstance()");
        }
        return sInstance;
    }

    /**
     * The tracker is created on the first call and reused after that.
     */
    public synchronized Tracker get() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(mContext).newTracker(TRACKING_ID);
        }
        return mTracker;
    }
}
