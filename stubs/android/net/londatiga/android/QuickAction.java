/*
 * Stand-in for the QuickAction popup library (UI code that is not served here): a popup window
 * below an anchor view that lists action items, by their icons, in a column.
 */
package net.londatiga.android;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

public class QuickAction {
    public static final int VERTICAL = 1;

    public static final int ANIM_GROW_FROM_LEFT = 1;

    private final Context context;
    private final float density;
    private final List<ActionItem> actionItems = new ArrayList<>();
    private final LinearLayout track;
    private final PopupWindow popup;
    private OnActionItemClickListener itemClickListener;
    private OnDismissListener dismissListener;

    /**
     * The items always stand in a column.
     */
    public QuickAction(Context context, int orientation) {
        this.context = context;
        density = context.getResources().getDisplayMetrics().density;

        track = new LinearLayout(context);
        track.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable box = new GradientDrawable();
        box.setColor(Color.WHITE);
        box.setStroke(Math.round(density), Color.rgb(0x9E, 0x9E, 0x9E));
        track.setBackground(box);
        int padding = Math.round(4 * density);
        track.setPadding(padding, padding, padding, padding);

        popup = new PopupWindow(track, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background lets a touch outside the popup close it.
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
    }

    /**
     * The item's position is the number of items added before it. A tapped item leaves the popup
     * open, as the app's sticky items ask.
     */
    public void addActionItem(final ActionItem action) {
        final int pos = actionItems.size();
        actionItems.add(action);

        // Only the icon is shown, while the library's item view also shows the title beside it.
        ImageView itemView = new ImageView(context);
        itemView.setImageDrawable(action.icon);
        int padding = Math.round(6 * density);
        itemView.setPadding(padding, padding, padding, padding);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(QuickAction.this, pos, action.actionId);
                }
            }
        });
        track.addView(itemView);
    }

    public void setOnActionItemClickListener(OnActionItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        dismissListener = listener;
    }

    /**
     * The stand-in shows the popup without an animation.
     */
    public void setAnimStyle(int animStyle) {
    }

    public void show(View anchor) {
        // Always opens below the anchor, while the library places the popup above or below it by
        // the room on screen and points an arrow at it.
        popup.showAsDropDown(anchor);
    }

    public void dismiss() {
        popup.dismiss();
    }

    public interface OnActionItemClickListener {
        void onItemClick(QuickAction source, int pos, int actionId);
    }

    public interface OnDismissListener {
        void onDismiss();
    }
}
