/*
 * Stand-in for Google Analytics (a service that cannot be reached here): a tracker that writes
 * each screen view to the log under the tag "GoogleAnalytics" instead of sending it.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public final class Tracker {
    private String screenName;

    /**
     * The screen that the hits sent after this belong to.
     */
    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /**
     * The app sends screen views only.
     */
    public void send(Map<String, String> hit) {
        // Ignores the hit; every send logs a screen view.
        Log.i(GoogleAnalytics.TAG, "screen view: " + screenName);
    }
}
