/*
 * Stand-in for the Facebook SDK (a sign-in and sharing service that cannot be reached here): lets
 * the app run; nothing is signed in or shared.
 */
package com.facebook;

import android.content.Context;
import android.util.Log;

public final class FacebookSdk {

    private FacebookSdk() {
    }

    /**
     * Logs only; real one initializes the SDK.
     */
    public static void sdkInitialize(Context context) {
        Log.i("FacebookSdk", "initialized for " + context.getPackageName() + " (sign-in and sharing are not available here)");
    }
}
