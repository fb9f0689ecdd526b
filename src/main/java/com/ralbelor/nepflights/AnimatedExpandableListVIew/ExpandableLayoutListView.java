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
 * (setVisibility) and whether a scroll is going on (setTransparency). A scroll listener set from
 * outside gets every event after that.
 */
public class ExpandableLayoutListView extends ListView {

    public OnActionButtonCallback onActionButtonCallback;

    private NewExpandableLayoutItem openedItem;
    private OnScrollListener outsideScrollListener;

    /**
     * Last value handed to onActionButtonCallback.setVisibility; null before the first call.
     */
    private Boolean actionButtonShown;

    public ExpandableLayoutListView(Context context) {
        super(context);
        init();
    }

    public ExpandableLayoutListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ExpandableLayoutListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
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
                    item.hideNow();
                }
                if (item == openedItem) {
                    openedItem = null;
                }
            }
        });

        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (onActionButtonCallback != null) {
                    onActionButtonCallback.setTransparency(scrollState != SCROLL_STATE_IDLE);
                }
                if (outsideScrollListener != null) {
                    outsideScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (onActionButtonCallback != null) {
                    boolean shouldDisplay = firstVisibleItem > 0;
                    if (actionButtonShown == null || actionButtonShown != shouldDisplay) {
                        actionButtonShown = shouldDisplay;
                        onActionButtonCallback.setVisibility(shouldDisplay);
                    }
                }
                if (outsideScrollListener != null) {
                    outsideScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    private void toggle(NewExpandableLayoutItem item) {
        if (item.isOpened()) {
            item.hide();
            openedItem = null;
            return;
        }
        if (openedItem != null && openedItem != item) {
            openedItem.hide();
        }
        item.show();
        openedItem = item;
    }

    /**
     * Keeps the list's own scroll handling and passes the events on to the given listener.
     */
    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        outsideScrollListener = listener;
    }

    public interface OnActionButtonCallback {
        void setVisibility(boolean shouldDisplay);

        void setTransparency(boolean shouldMakeTransparent);
    }
}
