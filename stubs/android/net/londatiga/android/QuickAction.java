/*
 * Stand-in for the QuickAction popup library (UI code that is not served here): a popup window
 * next to an anchor view that lists action items in a row or a column.
 */
package net.londatiga.android;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class QuickAction {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    /**
     * The popup grows out of its left edge when it is shown.
     */
    public static final int ANIM_GROW_FROM_LEFT = 1;

    private final Context context;
    private final int orientation;
    private final float density;
    private final List<ActionItem> actionItems = new ArrayList<>();
    private final LinearLayout track;
    private final PopupWindow popup;
    private OnActionItemClickListener itemClickListener;
    private OnDismissListener dismissListener;
    private int animStyle;

    public QuickAction(Context context, int orientation) {
        this.context = context;
        this.orientation = orientation;
        density = context.getResources().getDisplayMetrics().density;

        track = new LinearLayout(context);
        track.setOrientation(orientation == VERTICAL ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        GradientDrawable box = new GradientDrawable();
        box.setColor(Color.WHITE);
        box.setStroke(Math.round(density), Color.rgb(0x9E, 0x9E, 0x9E));
        box.setCornerRadius(4 * density);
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
     * The item's position is the number of items added before it.
     */
    public void addActionItem(final ActionItem action) {
        final int pos = actionItems.size();
        actionItems.add(action);

        TextView itemView = new TextView(context);
        if (orientation == VERTICAL) {
            itemView.setCompoundDrawablesWithIntrinsicBounds(action.icon, null, null, null);
            itemView.setGravity(Gravity.CENTER_VERTICAL);
        } else {
            itemView.setCompoundDrawablesWithIntrinsicBounds(null, action.icon, null, null);
            itemView.setGravity(Gravity.CENTER_HORIZONTAL);
        }
        if (action.title != null) {
            itemView.setText(action.title);
            itemView.setCompoundDrawablePadding(Math.round(6 * density));
        }
        itemView.setTextColor(Color.rgb(0x21, 0x21, 0x21));
        int padding = Math.round(6 * density);
        itemView.setPadding(padding, padding, padding, padding);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(QuickAction.this, pos, action.actionId);
                }
                if (!action.sticky) {
                    dismiss();
                }
            }
        });
        track.addView(itemView);
    }

    public ActionItem getActionItem(int index) {
        return actionItems.get(index);
    }

    public void setOnActionItemClickListener(OnActionItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        dismissListener = listener;
    }

    /**
     * Takes effect the next time the popup is shown.
     */
    public void setAnimStyle(int animStyle) {
        this.animStyle = animStyle;
    }

    /**
     * Shows the popup below the anchor, or above it when there is no room below.
     */
    public void show(View anchor) {
        if (animStyle == ANIM_GROW_FROM_LEFT) {
            Animation grow = new ScaleAnimation(0f, 1f, 0f, 1f,
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0.5f);
            grow.setDuration(200);
            track.startAnimation(grow);
        }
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
