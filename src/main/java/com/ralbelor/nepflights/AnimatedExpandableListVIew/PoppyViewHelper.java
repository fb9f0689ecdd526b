/*
 * Wraps a ListView so that a header view floats over its top. createPoppyViewOnListView inflates
 * the header and puts the text into its first TextView, found depth-first. It swaps the list out
 * of its parent for a FrameLayout holding the list and then the header, so the header draws on
 * top. Two layout listeners keep the list's top padding equal to the header's height and push
 * down, once, any rows laid out before that padding existed. The list must already have a parent
 * ViewGroup when this is called.
 */
package com.ralbelor.nepflights.AnimatedExpandableListVIew;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Floats a small header ("poppy") over the top of a list. The list keeps its place in the layout:
 * it is put into a FrameLayout that takes over its position and layout params, with the poppy on
 * top. The list gets a top padding as tall as the poppy, so its first row starts below it.
 */
public class PoppyViewHelper {

    public boolean showPoppy = true;

    private final Activity activity;

    public PoppyViewHelper(Activity activity) {
        this.activity = activity;
    }

    public View createPoppyViewOnListView(final ListView listView, int poppyViewResId, String text) {
        // Inflated without a parent, so the XML root's layout params are not used; the FrameLayout
        // params below supply them.
        View poppyView = LayoutInflater.from(activity).inflate(poppyViewResId, null);
        TextView textView = findTextView(poppyView);
        if (textView != null) {
            textView.setText(text);
        }

        ViewGroup parent = (ViewGroup) listView.getParent();
        // Index and params are saved before removal so the wrapper takes the list's exact slot,
        // with the same siblings on each side and the same params.
        int index = parent.indexOfChild(listView);
        ViewGroup.LayoutParams listParams = listView.getLayoutParams();
        parent.removeView(listView);

        // The wrapper answers scroll questions for the list, so a SwipeRefreshLayout around it
        // still sees whether the list can scroll up.
        FrameLayout wrapper = new FrameLayout(activity) {
            @Override
            public boolean canScrollVertically(int direction) {
                return listView.canScrollVertically(direction);
            }
        };
        // The list goes in first and the poppy second; a FrameLayout draws later children above
        // earlier ones.
        wrapper.addView(listView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        wrapper.addView(poppyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        parent.addView(wrapper, index, listParams);

        // Without clipping to padding, rows still draw in the padded band and scroll up under the
        // poppy instead of stopping at its bottom edge.
        listView.setClipToPadding(false);
        poppyView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // bottom - top is the poppy's new height; skipping an unchanged height avoids
                // setPadding and the layout it requests, so layouts do not loop.
                if (listView.getPaddingTop() != bottom - top) {
                    listView.setPadding(listView.getPaddingLeft(), bottom - top, listView.getPaddingRight(),
                            listView.getPaddingBottom());
                }
            }
        });
        // Rows laid out before the padding existed (or placed by a selection made before it) start
        // at the very top, under the poppy. Once the list has rows and the padding, they are
        // moved down below it, after the layout pass has ended.
        listView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Waits for a layout that has both rows and padding; earlier layouts leave the
                // listener in place.
                if (listView.getChildCount() == 0 || listView.getPaddingTop() == 0) {
                    return;
                }
                // Removed so the correction happens only once.
                listView.removeOnLayoutChangeListener(this);
                // setSelectionFromTop requests a new layout, and the post keeps that out of the
                // pass now running.
                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listView.getChildCount() == 0) {
                            return;
                        }
                        int firstTop = listView.getChildAt(0).getTop();
                        // The offset is counted from the top padding, so with padding 48 and a
                        // first row at 0, passing 0 moves that row to 48, just under the poppy.
                        if (firstTop < listView.getPaddingTop()) {
                            listView.setSelectionFromTop(listView.getFirstVisiblePosition(), firstTop);
                        }
                    }
                });
            }
        });

        return poppyView;
    }

    private static TextView findTextView(View view) {
        // Returns null when the layout has no TextView, and the text is then dropped.
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findTextView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
