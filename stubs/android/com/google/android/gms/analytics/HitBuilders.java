/*
 * Stand-in for Google Analytics (a service that cannot be reached here): builds hits as plain
 * maps of parameters for Tracker.send; a screen view has none.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public final class HitBuilders {

    private HitBuilders() {
    }

    public static class ScreenViewBuilder {

        public Map<String, String> build() {
            // Empty; real map carries the hit type.
            return new HashMap<>();
        }
    }
}
