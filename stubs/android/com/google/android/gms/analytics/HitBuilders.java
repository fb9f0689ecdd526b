/*
 * Stand-in for Google Analytics (a service that cannot be reached here): builds hits as plain
 * maps of parameters for Tracker.send.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public final class HitBuilders {
    static final String HIT_TYPE = "hitType";
    static final String SCREEN_VIEW = "screenview";

    private HitBuilders() {
    }

    public static class ScreenViewBuilder {

        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<>();
            hit.put(HIT_TYPE, SCREEN_VIEW);
            return hit;
        }
    }
}
