/*
 * Adds a fade to group expansion. expandGroupWithAnimation expands the group at once. On the next
 * pre-draw it makes that group's visible child rows transparent and animates them to opaque over
 * 150 ms. collapseGroupWithAnimation stops such fades and restores full opacity before collapsing.
 * The nested adapter's final getChildView resets every row it hands out, so a recycled row never
 * keeps a partial fade.
 */
package com.ralbelor.nepflights.AnimatedExpandableListVIew;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Expandable list of the drawer. Its adapter hands out children through getRealChildView and
 * getRealChildrenCount. expandGroupWithAnimation opens a group at once and fades its children in;
 * collapseGroupWithAnimation closes it at once.
 */
public class AnimatedExpandableListView extends ExpandableListView {

    private static final int FADE_IN_DURATION_MS = 150;

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean expandGroupWithAnimation(final int groupPos) {
        // expandGroup returns false when the group is already open, but the listener is added
        // anyway, so the visible children of an open group fade in again.
        boolean expanded = expandGroup(groupPos);
        // The child rows exist only after the next layout, so the fade starts just before the
        // first draw that follows it.
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removed first so it acts on one draw only; returning true lets that draw go
                // ahead.
                getViewTreeObserver().removeOnPreDrawListener(this);
                for (View child : visibleChildRowsOf(groupPos)) {
                    child.setAlpha(0f);
                    child.animate().alpha(1f).setDuration(FADE_IN_DURATION_MS);
                }
                return true;
            }
        });
        return expanded;
    }

    public boolean collapseGroupWithAnimation(int groupPos) {
        // Rows in the middle of a fade are made fully opaque first, so none stays partly
        // transparent once the list reuses it.
        for (View child : visibleChildRowsOf(groupPos)) {
            child.animate().cancel();
            child.setAlpha(1f);
        }
        return collapseGroup(groupPos);
    }

    private List<View> visibleChildRowsOf(int groupPos) {
        List<View> rows = new ArrayList<View>();
        // getChildAt counts only on-screen rows, so the flat position is the first visible
        // position plus the child index; with position 5 first, child 2 is flat position 7.
        int first = getFirstVisiblePosition();
        for (int i = 0; i < getChildCount(); i++) {
            long packed = getExpandableListPosition(first + i);
            // Flat positions cover both group rows and child rows; only child rows of the given
            // group are kept.
            if (getPackedPositionType(packed) == PACKED_POSITION_TYPE_CHILD
                    && getPackedPositionGroup(packed) == groupPos) {
                rows.add(getChildAt(i));
            }
        }
        return rows;
    }

    /**
     * Adapter whose subclasses give their children through getRealChildView and
     * getRealChildrenCount.
     */
    public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {

        public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild,
                                              View convertView, ViewGroup parent);

        public abstract int getRealChildrenCount(int groupPosition);

        @Override
        public final View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                                       View convertView, ViewGroup parent) {
            View row = getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
            // a recycled row may still be half way through a fade
            row.animate().cancel();
            row.setAlpha(1f);
            return row;
        }

        @Override
        public final int getChildrenCount(int groupPosition) {
            return getRealChildrenCount(groupPosition);
        }
    }
}
