/*
 * Tests that open the dashboard from a cold start against the sample data. They check what the
 * three tabs list, and how the drawer's scope and sort, the search box, row expansion, the
 * back-to-top button and an empty day change it. The helpers pick a radio button in the drawer,
 * apply a search query and count the first tab's rows, count list pages across the fragment tree,
 * pull one column out of the row strings and search a view tree for text.
 */
package com.ralbelor.nepflights.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.SearchView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralbelor.nepflights.AppTestBase;

import host.AppHost;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The dashboard's tabs, scope, sort, search, row details, back-to-top button and analytics.
 */
public class DashboardTest extends AppTestBase {

    @Test
    public void theTabsListTheirFlightsUnderADateHeaderAndTheScreenIsReported() {
        NewDashboardActivity dashboard = openDashboard();

        // International scope at start: 9 of today's flights, 5 arriving and 4 leaving
        assertEquals(9, AppHost.showTab(dashboard, 0).getAdapter().getCount());
        // Tab 1 lists arrivals, so every row's route ends at Kathmandu; tab 2 lists departures, so
        // every route starts there.
        for (String cities : cities(AppHost.showTab(dashboard, 1))) {
            assertTrue(cities, cities.endsWith("-> Kathmandu"));
        }
        assertEquals(5, AppHost.showTab(dashboard, 1).getAdapter().getCount());
        for (String cities : cities(AppHost.showTab(dashboard, 2))) {
            assertTrue(cities, cities.startsWith("Kathmandu ->"));
        }
        assertEquals(4, AppHost.showTab(dashboard, 2).getAdapter().getCount());

        // the tabs come from the pager's titles, and a tap on one selects its page
        ViewGroup tabs = (ViewGroup) ((ViewGroup) dashboard.findViewById(R.id.slidingTabLayout)).getChildAt(0);
        assertEquals("Arrival", ((TextView) tabs.getChildAt(1)).getText().toString());
        tabs.getChildAt(1).performClick();
        AppHost.settle(300);
        // The pager is read through the static fragment field that the base class clears before
        // each test.
        assertEquals(1, NewDashboardActivity.FlightFragment.fragment.viewPager.getCurrentItem());

        ListView all = AppHost.showTab(dashboard, 0);
        // findText does not enter the ListView, so the match has to come from the header and not
        // from a row.
        assertTrue("a floating header shows the day", findText((ViewGroup) all.getParent(), ", 20"));

        assertTrue(ShadowLog.getLogsForTag("GoogleAnalytics").stream().anyMatch(log -> log.msg.equals("screen view: Home page")));
        assertTrue(ShadowLog.getLogsForTag("ParseAnalytics").stream().anyMatch(log -> log.msg.equals("app opened")));
    }

    @Test
    public void scopeAndSortRebuildTheLists() {
        NewDashboardActivity dashboard = openDashboard();

        choose(dashboard, R.id.radioGroupScope, "Domestic");
        List<String> domestic = AppHost.rows(AppHost.showTab(dashboard, 0));
        // 7 domestic flights; together with the 9 international ones, the All scope gives 16.
        assertEquals(7, domestic.size());
        for (String row : domestic) {
            assertTrue(row, row.contains("YT-") || row.contains("BHA-"));
        }

        choose(dashboard, R.id.radioGroupScope, "All");
        assertEquals(16, AppHost.showTab(dashboard, 0).getAdapter().getCount());

        choose(dashboard, R.id.radioGroupSort, "By name");
        List<String> airlines = new ArrayList<>();
        for (String row : AppHost.rows(AppHost.showTab(dashboard, 0))) {
            // Field 1 of the " | "-separated row is the airline. sort(null) compares strings in
            // natural order, so the shown list must already be in that order.
            airlines.add(row.split(" \\| ")[1]);
        }
        List<String> sorted = new ArrayList<>(airlines);
        sorted.sort(null);
        assertEquals(sorted, airlines);
        assertEquals(16, airlines.size());
        // Changing scope and sort replaces the list pages, and at most three of them, one per tab,
        // may still be added.
        assertTrue("the replaced lists' pages are gone", pages(dashboard.getSupportFragmentManager()) <= 3);
    }

    @Test
    public void searchFiltersByAirlineCodeNumberAndCodeNumberAndClearingRestores() {
        NewDashboardActivity dashboard = openDashboard();
        SearchView searchView = (SearchView) dashboard.getWindow().getDecorView().findViewById(R.id.searchView);
        ((View) searchView.getParent()).performClick();
        assertEquals(View.VISIBLE, searchView.getVisibility());

        // "Qatar" matches the airline name, "QR" the code, "653" the number and "QR-652" the
        // joined form. Each query narrows the 9 international rows.
        assertEquals(2, searchResults(dashboard, searchView, "Qatar"));
        assertEquals(2, searchResults(dashboard, searchView, "QR"));
        assertEquals(1, searchResults(dashboard, searchView, "653"));
        assertEquals(1, searchResults(dashboard, searchView, "QR-652"));
        assertEquals(0, searchResults(dashboard, searchView, "Lufthansa"));
        assertEquals("a lone dash matches every flight", 9, searchResults(dashboard, searchView, "-"));
        // An empty query clears the filter and brings all 9 rows back.
        assertEquals(9, searchResults(dashboard, searchView, ""));
    }

    @Test
    public void aTappedRowShowsItsDetailsUntilTappedAgain() {
        NewDashboardActivity dashboard = openDashboard();
        ListView list = AppHost.showTab(dashboard, 1);

        // QR-652 is an arrival, so it is looked up in tab 1.
        View row = expandRow(list, "QR-652");
        assertEquals("Doha", text(row, R.id.departureLocation));
        assertEquals("Kathmandu", text(row, R.id.arrivalLocation));
        assertTrue(text(row, R.id.departureAirportName).contains("Hamad"));
        assertTrue(text(row, R.id.arrivalTimeNST).startsWith("NST"));
        assertEquals("NT", text(row, R.id.arrivalOtherTimeGMT));

        // A second tap on the same row collapses it and empties its content container.
        list.performItemClick(row, list.getPositionForView(row), 0);
        AppHost.settle(500);
        assertEquals(0, ((ViewGroup) row.findViewById(R.id.linearLayoutContent)).getChildCount());
    }

    @Test
    public void theBackToTopButtonShowsOnceScrolledAndScrollsTheListUp() {
        NewDashboardActivity dashboard = openDashboard();
        choose(dashboard, R.id.radioGroupScope, "All");
        ListView list = AppHost.showTab(dashboard, 0);
        // The button sits on the page, three levels above the list.
        View button = ((View) list.getParent().getParent().getParent()).findViewById(R.id.fab_activity_action_button);

        // At the top of the list the button stays hidden. Scrolled to the last of the 16 rows it
        // appears, and tapping it brings the first row back into view.
        list.setSelection(0);
        AppHost.settle(500);
        assertEquals(View.INVISIBLE, button.getVisibility());

        list.setSelection(list.getCount() - 1);
        AppHost.settle(500);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        // A longer wait, for the smooth scroll back to the top.
        AppHost.settle(1500);
        assertEquals(0, list.getFirstVisiblePosition());
    }

    @Test
    public void aDayWithoutFlightsShowsNoData() throws Exception {
        // Copies the sample data with an empty "today" array and restarts the backend on that copy
        // before the app is launched.
        JSONObject data = new JSONObject(new String(Files.readAllBytes(AppHost.sampleData()), "UTF-8"));
        data.put("today", new JSONArray());
        File noFlights = File.createTempFile("no-flights", ".json");
        Files.write(noFlights.toPath(), data.toString().getBytes("UTF-8"));
        backend.stop();
        backend = AppHost.startBackend(noFlights.toPath());

        NewDashboardActivity dashboard = openDashboard();
        ListView list = AppHost.showTab(dashboard, 0);
        View page = (View) list.getParent().getParent().getParent();
        assertEquals(View.VISIBLE, page.findViewById(R.id.noDataLayout).getVisibility());
        // The list is hidden rather than left empty, and the no-data layout takes its place.
        assertEquals(View.GONE, list.getVisibility());
    }

    /**
     * Opens the drawer without animation, clicks the radio button whose label matches exactly,
     * then waits for the lists to rebuild.
     */
    private static void choose(NewDashboardActivity dashboard, int groupId, String label) {
        ((DrawerLayout) dashboard.findViewById(R.id.drawer_layout)).openDrawer(Gravity.LEFT, false);
        RadioGroup group = (RadioGroup) dashboard.findViewById(groupId);
        for (int i = 0; i < group.getChildCount(); i++) {
            RadioButton button = (RadioButton) group.getChildAt(i);
            if (button.getText().toString().equals(label)) {
                button.performClick();
                AppHost.settle(400);
                return;
            }
        }
        throw new AssertionError("no radio button " + label);
    }

    private static int searchResults(NewDashboardActivity dashboard, SearchView searchView, String query) {
        // false submits nothing; changing the query text alone filters the list.
        searchView.setQuery(query, false);
        AppHost.settle(300);
        // Counts tab 0, the list of all flights.
        return AppHost.showTab(dashboard, 0).getAdapter().getCount();
    }

    /**
     * The list pages added in the manager and in its fragments' child managers.
     */
    private static int pages(FragmentManager manager) {
        int pages = 0;
        List<Fragment> fragments = manager.getFragments();
        // getFragments can return null, which is treated as no fragments.
        for (Fragment fragment : fragments == null ? new ArrayList<Fragment>() : fragments) {
            if (fragment instanceof FlightListsFragment && fragment.isAdded()) {
                pages++;
            } else if (fragment != null && fragment.isAdded()) {
                // Any other added fragment, such as one hosting the pager, is searched through its
                // own child manager.
                pages += pages(fragment.getChildFragmentManager());
            }
        }
        return pages;
    }

    private static List<String> cities(ListView list) {
        List<String> cities = new ArrayList<>();
        for (String row : AppHost.rows(list)) {
            // Field 2 of a row holds the route as "From -> To".
            cities.add(row.split(" \\| ")[2]);
        }
        return cities;
    }

    private static boolean findText(ViewGroup parent, String part) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof TextView && ((TextView) child).getText().toString().contains(part)) {
                return true;
            }
            // Rows inside ListViews are skipped, so only fixed text such as the floating header
            // can match.
            if (child instanceof ViewGroup && !(child instanceof ListView) && findText((ViewGroup) child, part)) {
                return true;
            }
        }
        return false;
    }
}
