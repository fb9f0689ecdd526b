/*
 * Stand-in for Google Analytics (a service that cannot be reached here): a tracker that writes
 * each hit to the log under the tag "GoogleAnalytics" instead of sending it.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public final class Tracker {
    private final String trackingId;
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    /**
     * The screen that the hits sent after this belong to.
     */
    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        if (HitBuilders.SCREEN_VIEW.equals(hit.get(HitBuilders.HIT_TYPE))) {
            Log.i(GoogleAnalytics.TAG, "screen view: " + screenName);
        } else {
            Log.i(GoogleAnalytics.TAG, "hit for " + trackingId + ": " + hit);
        }
    }
}
