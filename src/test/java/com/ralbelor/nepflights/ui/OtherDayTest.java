/*
 * Switches the dashboard between today and yesterday, both from the date header and from the
 * drawer's day entries. Each switch is judged by the stored flights' ids, which start with 7 for
 * today's sample flights and 6 for yesterday's. The switch finishes in the background, so each
 * switch is followed by a wait on isYesterdayData. That flag turns false once yesterday is shown
 * and true once today is. It also checks pull to refresh, which refetches the shown day after its
 * stored flights are deleted. A last test checks that the other apps are stored at first start and
 * then listed and opened from the about screen.
 */
package com.ralbelor.nepflights.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbelor.nepflights.AppTestBase;
import com.ralbelor.nepflights.misc.Flight;
import com.ralbelor.nepflights.sqlite.FlightDBHelper;
import com.ralbelor.nepflights.sqlite.RalbelorAppsDBHelper;

import host.AppHost;

import org.junit.Test;

import java.lang.reflect.Field;

/**
 * The other day from the drawer, pull to refresh, the about screen and the maker's other apps.
 */
public class OtherDayTest extends AppTestBase {

    @Test
    public void theDateEntrySwitchesToYesterdayAndBack() {
        NewDashboardActivity dashboard = openDashboard();
        String today = text(dashboard.getSupportActionBar().getCustomView(), R.id.title_desc);
        // The date line names the day not shown. A switch swaps it with the bar's subtitle, which
        // the next asserts check both ways.
        String yesterday = "(" + text(dashboard.getWindow().getDecorView(), R.id.textViewDate) + ")";

        dashboard.findViewById(R.id.dateSelectLayout).performClick();
        AppHost.waitUntil("yesterday's flights", () -> !dashboard.isYesterdayData);
        assertEquals(yesterday, text(dashboard.getSupportActionBar().getCustomView(), R.id.title_desc));
        assertEquals(today, "(" + text(dashboard.getWindow().getDecorView(), R.id.textViewDate) + ")");
        // storedIdsStartWith is also true when nothing is stored, so the list count below confirms
        // that flights did load.
        assertTrue(storedIdsStartWith("6"));
        assertTrue(AppHost.showTab(dashboard, 0).getAdapter().getCount() > 0);

        dashboard.findViewById(R.id.dateSelectLayout).performClick();
        AppHost.waitUntil("today's flights again", () -> dashboard.isYesterdayData);
        assertEquals(today, text(dashboard.getSupportActionBar().getCustomView(), R.id.title_desc));
        assertTrue(storedIdsStartWith("7"));

        // the drawer's Yesterday and Today entries do the same
        tapDrawerDay(dashboard, "Yesterday");
        AppHost.waitUntil("yesterday's flights from the drawer", () -> !dashboard.isYesterdayData);
        assertTrue(storedIdsStartWith("6"));
        tapDrawerDay(dashboard, "Today");
        AppHost.waitUntil("today's flights from the drawer", () -> dashboard.isYesterdayData);
        assertTrue(storedIdsStartWith("7"));
    }

    @Test
    public void pullingDownAtTheTopPullsTheShownDayAgain() throws Exception {
        NewDashboardActivity dashboard = openDashboard();
        ListView list = AppHost.showTab(dashboard, 0);
        list.setSelection(0);
        AppHost.settle(300);
        // Deleting the stored flights means the only way the list can fill again is by refetching.
        FlightDBHelper.getInstance(app).deleteFlight();

        // The list sits two levels inside the SwipeRefreshLayout.
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) list.getParent().getParent();
        long down = SystemClock.uptimeMillis();
        // One finger goes down at y=100 and moves from y=150 to y=1100 in 50-pixel steps, twenty
        // moves in all. A drag of about 1000 pixels is far past the distance that triggers a
        // refresh.
        swipe.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 200, 100, 0));
        for (int y = 150; y <= 1100; y += 50) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(down, down + y, MotionEvent.ACTION_MOVE, 200, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(down, down + 1200, MotionEvent.ACTION_UP, 200, 1100, 0));
        assertTrue("the pull is taken as a refresh", swipe.isRefreshing());
        // The spinner tells the listener once its animation ends, which needs drawn frames; the
        // host lays windows out but draws no frames, so the test hands the refresh on instead.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        // The field is private in the support library, so if it is renamed getDeclaredField throws
        // NoSuchFieldException.
        listener.setAccessible(true);
        // The static fragment is captured first, so the wait below can tell a rebuilt fragment
        // from the old one.
        NewDashboardActivity.FlightFragment before = NewDashboardActivity.FlightFragment.fragment;
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();

        AppHost.waitUntil("the lists rebuilt", () -> NewDashboardActivity.FlightFragment.fragment != before
                && NewDashboardActivity.FlightFragment.fragment.viewPager != null);
        assertTrue(storedIdsStartWith("7"));
        assertTrue(dashboard.isYesterdayData);
        // All nine of today's departures are back in tab 0 after the refetch.
        assertEquals(9, AppHost.showTab(dashboard, 0).getAdapter().getCount());
    }

    @Test
    public void theOtherAppsAreStoredAtTheFirstStartAndListedInAbout() {
        NewDashboardActivity dashboard = openDashboard();
        // The three entries are stored in the background at first start, so their count is polled.
        AppHost.waitUntil("the other apps stored", () -> RalbelorAppsDBHelper.getInstance(app).getEntryCount() == 3);

        dashboard.findViewById(R.id.aboutLayout).performClick();
        AboutActivity about = AppHost.follow(dashboard, AboutActivity.class);
        AppHost.settle(300);
        assertTrue(text(about.getWindow().getDecorView(), R.id.aboutVersion).contains("1.0"));
        ListView apps = (ListView) about.findViewById(R.id.otherAppsList);
        assertEquals(3, apps.getAdapter().getCount());
        View first = apps.getChildAt(0);
        assertEquals("Nepali Date Converter", ((TextView) first.findViewById(android.R.id.text1)).getText().toString());
        assertFalse(((TextView) first.findViewById(android.R.id.text2)).getText().toString().isEmpty());

        // Tapping the first app starts a view intent. getNextStartedActivity removes that intent
        // as it reads it.
        apps.performItemClick(first, 0, 0);
        Intent opened = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://apps.example/date-converter", opened.getDataString());
    }

    /**
     * Opens the drawer without animation and expands group 0 if it is closed. It then taps the
     * first visible row whose title matches day, or throws if none does.
     */
    private static void tapDrawerDay(NewDashboardActivity dashboard, String day) {
        ((DrawerLayout) dashboard.findViewById(R.id.drawer_layout)).openDrawer(Gravity.LEFT, false);
        ExpandableListView drawer = (ExpandableListView) dashboard.findViewById(R.id.list_view_drawer);
        if (!drawer.isGroupExpanded(0)) {
            // Child 0 is the group header, so clicking it expands the day entries beneath it.
            drawer.performItemClick(drawer.getChildAt(0), 0, 0);
            AppHost.settle(500);
        }
        // Only rows already on screen are searched, starting below the header. The row's index
        // doubles as its flat position for performItemClick.
        for (int position = 1; position < drawer.getChildCount(); position++) {
            View row = drawer.getChildAt(position);
            if (day.equals(text(row, R.id.textTitle))) {
                drawer.performItemClick(row, position, 0);
                return;
            }
        }
        throw new AssertionError("no drawer entry " + day);
    }

    /**
     * True when every stored flight id starts with prefix, and also true when nothing is stored.
     */
    private boolean storedIdsStartWith(String prefix) {
        for (Flight flight : FlightDBHelper.getInstance(app).getAllEntry()) {
            if (!flight.getFlightId().startsWith(prefix)) {
                return false;
            }
        }
        return true;
    }
}
