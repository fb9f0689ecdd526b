/*
 * Stand-in for Google Analytics (a service that cannot be reached here): sends nothing anywhere;
 * every report is written to the log under the tag "GoogleAnalytics".
 */
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public final class GoogleAnalytics {
    static final String TAG = "GoogleAnalytics";

    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    /**
     * The one instance of the process.
     */
    public static synchronized GoogleAnalytics getInstance(Context context) {
        // Context is ignored; the real getInstance keeps its application context.
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        Log.i(TAG, "tracker: " + trackingId);
        return new Tracker();
    }

    public void reportActivityStart(Activity activity) {
        Log.i(TAG, "activity start: " + activity.getClass().getSimpleName());
    }

    public void reportActivityStop(Activity activity) {
        Log.i(TAG, "activity stop: " + activity.getClass().getSimpleName());
    }
}
