/*
 * Builds a launch intent for the splash screen and wraps it, with the app's name and launcher
 * icon, in an install-shortcut broadcast. The broadcast is sent through the context given at
 * construction.
 */
package com.ralbelor.nepflights.misc;

import android.content.Context;
import android.content.Intent;

import com.ralbelor.nepflights.ui.R;
import com.ralbelor.nepflights.ui.SplashScreenActivity;

/**
 * Asks the launcher for a home-screen shortcut to the splash screen; the intent's duplicate=false
 * keeps the launcher to one.
 */
public class ShortCut {
    private Context context;

    public ShortCut(Context context) {
        this.context = context;
    }

    public void createNewShortCut() {
        Intent shortcutIntent = new Intent(context, SplashScreenActivity.class);
        // ACTION_MAIN makes the shortcut start the splash screen the way a normal launch does.
        shortcutIntent.setAction(Intent.ACTION_MAIN);

        // Only a launcher that listens for this action adds the shortcut. A broadcast returns
        // nothing, so the caller cannot tell whether one was made.
        Intent addIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.app_name));
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(context, R.drawable.ic_launcher));
        addIntent.putExtra("duplicate", false);
        context.sendBroadcast(addIntent);
    }
}
