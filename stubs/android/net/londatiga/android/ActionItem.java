/*
 * Stand-in for the QuickAction popup library (UI code that is not served here): one entry of the
 * popup, with its id, title and icon.
 */
package net.londatiga.android;

import android.graphics.drawable.Drawable;

public class ActionItem {
    final int actionId;
    final String title;
    final Drawable icon;
    boolean sticky;

    /**
     * title or icon may be null; the entry then shows only the other one.
     */
    public ActionItem(int actionId, String title, Drawable icon) {
        this.actionId = actionId;
        this.title = title;
        this.icon = icon;
    }

    /**
     * A sticky entry leaves the popup open after it is tapped.
     */
    public void setSticky(boolean sticky) {
        this.sticky = sticky;
    }
}
