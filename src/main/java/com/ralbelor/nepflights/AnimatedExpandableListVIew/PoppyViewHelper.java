package com.ralbelor.nepflights.AnimatedExpandableListVIew;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Floats a small header ("poppy") over the top of a list. The list keeps its place in the layout:
 * it is put into a FrameLayout that takes over its position and layout params, with the poppy on
 * top. The list gets a top padding as tall as the poppy, so its first row starts below it.
 *
 * With showPoppy false the poppy always stays; with showPoppy true it slides away while the list
 * scrolls down and comes back when it scrolls up.
 */
public class PoppyViewHelper {

    private static final int POPPY_ANIMATION_DURATION_MS = 200;

    public boolean showPoppy = true;

    private final Activity activity;
    private View poppyView;
    private boolean poppyShown = true;

    public PoppyViewHelper(Activity activity) {
        this.activity = activity;
    }

    public View createPoppyViewOnListView(final ListView listView, int poppyViewResId, String text) {
        poppyView = LayoutInflater.from(activity).inflate(poppyViewResId, null);
        TextView textView = findTextView(poppyView);
        if (textView != null) {
            textView.setText(text);
        }

        ViewGroup parent = (ViewGroup) listView.getParent();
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
        wrapper.addView(listView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        wrapper.addView(poppyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        parent.addView(wrapper, index, listParams);

        listView.setClipToPadding(false);
        poppyView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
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
                if (listView.getChildCount() == 0 || listView.getPaddingTop() == 0) {
                    return;
                }
                listView.removeOnLayoutChangeListener(this);
                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listView.getChildCount() == 0) {
                            return;
                        }
                        int firstTop = listView.getChildAt(0).getTop();
                        if (firstTop < listView.getPaddingTop()) {
                            listView.setSelectionFromTop(listView.getFirstVisiblePosition(), firstTop);
                        }
                    }
                });
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int lastFirstVisibleItem = 0;
            private int lastFirstTop = 0;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (view.getChildCount() == 0) {
                    return;
                }
                int firstTop = view.getChildAt(0).getTop();
                if (showPoppy) {
                    if (firstVisibleItem > lastFirstVisibleItem
                            || (firstVisibleItem == lastFirstVisibleItem && firstTop < lastFirstTop)) {
                        slidePoppy(false);
                    } else if (firstVisibleItem < lastFirstVisibleItem
                            || (firstVisibleItem == lastFirstVisibleItem && firstTop > lastFirstTop)) {
                        slidePoppy(true);
                    }
                }
                lastFirstVisibleItem = firstVisibleItem;
                lastFirstTop = firstTop;
            }
        });

        return poppyView;
    }

    private void slidePoppy(boolean shown) {
        if (poppyShown == shown) {
            return;
        }
        poppyShown = shown;
        poppyView.animate().translationY(shown ? 0f : -poppyView.getHeight())
                .setDuration(POPPY_ANIMATION_DURATION_MS);
    }

    private static TextView findTextView(View view) {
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
