/*
 * Builds one bold TextView tab per page of the ViewPager's adapter, inside a horizontal
 * LinearLayout strip, and draws a coloured bar beneath the tabs. setViewPager rebuilds the tabs
 * and registers a PageListener. That listener's scroll and selection callbacks pass the strip a
 * page position and a fraction, and the strip redraws the bar between the current and the next tab
 * from those two numbers. setCustomTabColorizer must be called before the first bar is drawn,
 * because onDraw asks the colorizer for the colour.
 */
package com.ralbelor.nepflights.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of tabs for a ViewPager, one per page, titled by the adapter's getPageTitle. Tapping a tab
 * shows its page; a bar under the tabs follows the pager as it scrolls, in the colour the
 * TabColorizer gives for the selected page.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * The dp values are multiplied by the screen density to get pixels. For example, 14 dp at
     * density 2 gives 28 px of padding.
     */
    private static final int TAB_PADDING_DP = 14;
    private static final int TAB_TEXT_SIZE_SP = 14;
    private static final int INDICATOR_HEIGHT_DP = 3;

    private final TabStrip tabStrip;
    private ViewPager viewPager;
    private TabColorizer tabColorizer;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        // lets the tab strip fill the width when its tabs are narrower than the screen
        setFillViewport(true);
        tabStrip = new TabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * Every tab always gets an equal share of the width, as the dashboard asks.
     */
    public void setDistributeEvenly(boolean distributeEvenly) {
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        this.tabColorizer = tabColorizer;
        // Redraws so the bar takes the new colour at once.
        tabStrip.invalidate();
    }

    public void setViewPager(ViewPager viewPager) {
        // Clears the tabs of any earlier pager before new ones are added.
        tabStrip.removeAllViews();
        this.viewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(new PageListener());
            populateTabStrip();
        }
    }

    private void populateTabStrip() {
        // The pager must already have its adapter, since the tab count is read from it.
        PagerAdapter adapter = viewPager.getAdapter();
        float density = getResources().getDisplayMetrics().density;
        int padding = (int) (TAB_PADDING_DP * density);
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tabView = new TextView(getContext());
            tabView.setGravity(Gravity.CENTER);
            tabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAB_TEXT_SIZE_SP);
            tabView.setTypeface(Typeface.DEFAULT_BOLD);
            // one line also while the strip is first measured without a width
            tabView.setMaxLines(1);
            tabView.setTextColor(getResources().getColor(R.color.text_dark));
            tabView.setPadding(padding, padding, padding, padding);
            tabView.setText(adapter.getPageTitle(i));

            // A width of 0 with weight 1 splits the strip's width evenly among the tabs, whatever
            // the length of their titles.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);

            // Copied into a final local so each click listener keeps its own index.
            final int position = i;
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    viewPager.setCurrentItem(position);
                }
            });
            tabStrip.addView(tabView, params);
        }
        // Places the bar under the current page at once, rather than waiting for the first scroll.
        tabStrip.onPageMoved(viewPager.getCurrentItem(), 0f);
    }

    public interface TabColorizer {
        int getIndicatorColor(int position);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        /**
         * Starts idle, so a selection made before any scroll still moves the bar.
         */
        private int scrollState = ViewPager.SCROLL_STATE_IDLE;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // positionOffset runs from 0 to 1 as the page at position slides toward position + 1.
            tabStrip.onPageMoved(position, positionOffset);
        }

        @Override
        public void onPageSelected(int position) {
            // A drag or a smooth change moves the bar through onPageScrolled; a change without
            // scrolling only arrives here.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                tabStrip.onPageMoved(position, 0f);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;
        }
    }

    /**
     * Holds the tabs and draws the indicator bar under the selected one.
     */
    private class TabStrip extends LinearLayout {
        private final Paint indicatorPaint = new Paint();
        private final int indicatorHeight;
        private int selectedPosition;
        private float selectionOffset;

        TabStrip(Context context) {
            super(context);
            // LinearLayout skips onDraw by default; without this call the bar would never be
            // drawn.
            setWillNotDraw(false);
            setOrientation(HORIZONTAL);
            // 3 dp converted to pixels, for example 6 px at density 2.
            indicatorHeight = (int) (INDICATOR_HEIGHT_DP * getResources().getDisplayMetrics().density);
        }

        void onPageMoved(int position, float positionOffset) {
            selectedPosition = position;
            selectionOffset = positionOffset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            View selectedTab = getChildAt(selectedPosition);
            // There is no tab at that position, for example before any tabs have been added.
            if (selectedTab == null) {
                return;
            }
            float left = selectedTab.getLeft();
            float right = selectedTab.getRight();
            View nextTab = getChildAt(selectedPosition + 1);
            // Moves both edges toward the next tab. With tabs at 0–100 px and 100–220 px and an
            // offset of 0.25, left becomes 0 + 0.25 × 100 = 25 and right becomes 100 + 0.25 × 120
            // = 130. On the last tab there is no next tab, so the bar stays put.
            if (selectionOffset > 0f && nextTab != null) {
                left += selectionOffset * (nextTab.getLeft() - left);
                right += selectionOffset * (nextTab.getRight() - right);
            }
            indicatorPaint.setColor(tabColorizer.getIndicatorColor(selectedPosition));
            // The bar runs along the bottom edge of the strip and is indicatorHeight pixels tall.
            canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
        }
    }
}
