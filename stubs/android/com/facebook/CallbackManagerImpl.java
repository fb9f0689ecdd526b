/*
 * Stand-in for the Facebook SDK (a sign-in and sharing service that cannot be reached here): the
 * callback manager that CallbackManager.Factory makes. No sign-in can succeed here, so a cancelled
 * result is reported as a cancel and any other result as an error.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class CallbackManagerImpl implements CallbackManager {
    private static final String TAG = "CallbackManager";

    private final Map<Integer, FacebookCallback<?>> callbacks = new HashMap<>();

    CallbackManagerImpl() {
    }

    /**
     * Called by the SDK's widgets (the login button) for the request code they use.
     */
    public void registerCallback(int requestCode, FacebookCallback<?> callback) {
        callbacks.put(requestCode, callback);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        FacebookCallback<?> callback = callbacks.get(requestCode);
        if (callback == null) {
            // The SDK class would next try its static callbacks here. This stub just returns
            // false.
            return false;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            // This log line, absent from the SDK class, is what tests read.
            Log.i(TAG, "request " + requestCode + ": cancel");
            callback.onCancel();
        } else {
            Log.i(TAG, "request " + requestCode + ": error, sign-in is not available");
            callback.onError(new FacebookException("sign-in is not available"));
        }
        return true;
    }
}
