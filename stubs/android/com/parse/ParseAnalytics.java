/*
 * Stand-in for Parse analytics (a service that cannot be reached here): sends nothing anywhere;
 * the app-opened event is written to the log under the tag "ParseAnalytics".
 */
package com.parse;

import android.content.Intent;
import android.util.Log;

public final class ParseAnalytics {

    private ParseAnalytics() {
    }

    /**
     * Returns nothing, unlike Parse's version, which returns a Task.
     */
    public static void trackAppOpenedInBackground(Intent intent) {
        Log.i("ParseAnalytics", "app opened");
    }
}
