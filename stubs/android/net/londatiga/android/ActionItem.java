/*
 * Stand-in for the QuickAction popup library (UI code that is not served here): one entry of the
 * popup, with its id and icon.
 */
package net.londatiga.android;

import android.graphics.drawable.Drawable;

public class ActionItem {
    final int actionId;
    final Drawable icon;

    /**
     * The app's entries have no title; the popup shows the icon.
     */
    public ActionItem(int actionId, String title, Drawable icon) {
        // The title is dropped, while the library keeps it for getTitle.
        this.actionId = actionId;
        this.icon = icon;
    }

    /**
     * The popup stays open after any entry is tapped.
     */
    public void setSticky(boolean sticky) {
    }
}
