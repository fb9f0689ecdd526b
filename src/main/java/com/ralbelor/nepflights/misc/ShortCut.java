package com.ralbelor.nepflights.misc;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.ralbelor.nepflights.ui.R;
import com.ralbelor.nepflights.ui.SplashScreenActivity;

/**
 * Asks the launcher for a home-screen shortcut to the splash screen, once per installation.
 */
public class ShortCut {
    private static final String PREFERENCES = "shortcut";
    private static final String KEY_CREATED = "shortcut_created";

    private Context context;

    public ShortCut(Context context) {
        this.context = context;
    }

    public void createNewShortCut() {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        if (preferences.getBoolean(KEY_CREATED, false)) {
            return;
        }
        Intent shortcutIntent = new Intent(context, SplashScreenActivity.class);
        shortcutIntent.setAction(Intent.ACTION_MAIN);

        Intent addIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.app_name));
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(context, R.drawable.ic_launcher));
        addIntent.putExtra("duplicate", false);
        context.sendBroadcast(addIntent);

        preferences.edit().putBoolean(KEY_CREATED, true).apply();
    }
}
