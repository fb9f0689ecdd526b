/*
 * Keeps at most one NewExpandableLayoutItem row open and reports scrolling to an optional
 * callback. Taps go through toggle, which closes any other open item before opening the tapped one
 * and records it in openedItem. The recycler listener closes a row at once when its view leaves
 * the screen, and forgets it if it was the open one. The scroll listener reports transparency on
 * every change of scroll state. It calls setVisibility only when the value changes, and
 * actionButtonShown holds the last value sent.
 */
package com.ralbelor.nepflights.AnimatedExpandableListVIew;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralbelor.nepflights.R;

/**
 * List whose rows are NewExpandableLayoutItems (id row). Tapping a row opens it and closes the one
 * that was open; tapping the open row closes it. A row that scrolls out of sight is closed, since
 * its view is then reused for another position.
 *
 * While scrolling it tells onActionButtonCallback whether the list has left its top
 * (setVisibility) and whether a scroll is going on (setTransparency).
 */
public class ExpandableLayoutListView extends ListView {

    /**
     * May stay null; every use checks for null first.
     */
    public OnActionButtonCallback onActionButtonCallback;

    /**
     * The item currently open, or null; cleared when that row is closed by a tap or recycled.
     */
    private NewExpandableLayoutItem openedItem;

    /**
     * Last value handed to onActionButtonCallback.setVisibility; null before the first call.
     */
    private Boolean actionButtonShown;

    public ExpandableLayoutListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows without a view of id row are ignored.
                NewExpandableLayoutItem item = (NewExpandableLayoutItem) view.findViewById(R.id.row);
                if (item != null) {
                    toggle(item);
                }
            }
        });

        setRecyclerListener(new RecyclerListener() {
            @Override
            public void onMovedToScrapHeap(View view) {
                NewExpandableLayoutItem item = (NewExpandableLayoutItem) view.findViewById(R.id.row);
                if (item != null && item.isOpened()) {
                    // No animation is needed because the view is leaving the screen and will be
                    // bound to another position.
                    item.hideNow();
                }
                // Compared by identity: once the open item's view is recycled, no visible row is
                // open any more.
                if (item == openedItem) {
                    openedItem = null;
                }
            }
        });

        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (onActionButtonCallback != null) {
                    onActionButtonCallback.setTransparency(scrollState != SCROLL_STATE_IDLE);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (onActionButtonCallback != null) {
                    // True once the top row is past position 0: firstVisibleItem 3 gives true and
                    // 0 gives false.
                    boolean shouldDisplay = firstVisibleItem > 0;
                    // The null check lets the first scroll always call the callback, so it starts
                    // from a known state.
                    if (actionButtonShown == null || actionButtonShown != shouldDisplay) {
                        actionButtonShown = shouldDisplay;
                        onActionButtonCallback.setVisibility(shouldDisplay);
                    }
                }
            }
        });
    }

    private void toggle(NewExpandableLayoutItem item) {
        // Tapping the open item closes it and leaves no item open.
        if (item.isOpened()) {
            item.hide();
            openedItem = null;
            return;
        }
        if (openedItem != null && openedItem != item) {
            // The old row's closing animation runs alongside the new row's opening.
            openedItem.hide();
        }
        item.show();
        openedItem = item;
    }

    public interface OnActionButtonCallback {
        void setVisibility(boolean shouldDisplay);

        void setTransparency(boolean shouldMakeTransparent);
    }
}
