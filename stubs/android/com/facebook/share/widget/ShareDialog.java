/*
 * Stand-in for the Facebook SDK (a sign-in and sharing service that cannot be reached here): the
 * share dialog. Nothing can be posted here, so showing it only logs what would have been shared,
 * under the tag "ShareDialog".
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.util.Log;

import com.facebook.share.model.ShareContent;

public final class ShareDialog {
    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void show(ShareContent content) {
        Log.i("ShareDialog", "share from " + activity.getClass().getSimpleName() + ": " + content
                + " (sharing is not available here)");
    }
}
