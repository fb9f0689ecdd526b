/*
 * Tests that expand a dashboard row and tap its view-status button. They check what the tracking
 * task stores in the databases and how the row and the track screen show it. They also cover a
 * malformed answer, no network, an unknown flight and a cancelled flight with no times. A test can
 * restart the backend on edited sample data, or start a local HTTP server that answers every path
 * with fixed text and route the app's requests to it. That server is stopped after each test.
 */
package com.ralbelor.nepflights.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.ralbelor.nepflights.AppTestBase;
import com.ralbelor.nepflights.sqlite.FlightDBHelper;
import com.ralbelor.nepflights.sqlite.FlightTrackDBHelper;
import com.ralbelor.nepflights.sqlite.LocationDBHelper;
import com.sun.net.httpserver.HttpServer;

import host.AppHost;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * "View status" on a dashboard row tracks the flight, updates the row and opens the track screen,
 * falling back to the stored track after a failed online request. The track screen shows the
 * stored track and its refresh item pulls it again.
 */
public class FlightTrackTest extends AppTestBase {

    /**
     * The toast text the app shows when a track cannot be loaded.
     */
    private static final String UNAVAILABLE = "Sorry tracking this flight is unavailable";

    /**
     * Holds the edited data files and deletes them after each test.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private HttpServer brokenServer;

    @After
    public void stopBrokenServer() {
        // Only tests that called serveEveryRequest have a server to stop; a delay of 0 closes it
        // at once.
        if (brokenServer != null) {
            brokenServer.stop(0);
        }
    }

    @Test
    public void viewStatusStoresTheTrackUpdatesTheRowAndOpensTheTrackScreen() throws Exception {
        NewDashboardActivity dashboard = openDashboard();
        // The row is expanded before the new data is served, so the list still shows QR-653 as
        // first loaded.
        View row = expandRow(AppHost.showTab(dashboard, 0), "QR-653");
        serve(qr653Landed());
        viewStatus(row);

        // Flight 7009 is QR-653. The landed answer changes its stored status and stores a track
        // with 4 positions.
        assertEquals("Landed", FlightDBHelper.getInstance(app).getFlightFromKeyId("7009").getFlightStatus());
        assertNotNull(FlightTrackDBHelper.getInstance(app).getFlightTrackFromId("7009"));
        assertEquals(4, LocationDBHelper.getInstance(app).getLocationFromFlightId("7009").size());
        assertEquals("Landed", text(row, R.id.textViewStatus));
        assertDot(R.drawable.green_dot, row);
        // Gate arrival 16:20 in Nepal, which is UTC+5:45, is 13:35 in Doha, which is UTC+3, hence
        // 01:35 PM.
        assertEquals("01:35 PM", text(row, R.id.textViewTime));

        // The track screen is the activity that view status started from the dashboard.
        FlightTrackActivity trackScreen = AppHost.follow(dashboard, FlightTrackActivity.class);
        assertEquals("QR-653 (KTM->DOH)", trackScreen.getSupportActionBar().getTitle().toString());
        View screen = decor(trackScreen);
        assertEquals("Landed - DELAYED BY 20 min", text(screen, R.id.flightStatus));
        // A landed flight puts the plane at the far end of the slider.
        assertEquals(100, ((SeekBar) screen.findViewById(R.id.planeSlider)).getProgress());
        assertEquals("5 hour 0 min", text(screen, R.id.flightDuration));
        assertEquals("KTM Kathmandu, NP DOH Doha, QA", text(screen, R.id.departureAirportCode) + " "
                + text(screen, R.id.cityCountryDeparture) + " " + text(screen, R.id.arrivalAirportCode) + " "
                + text(screen, R.id.cityCountryArrival));
        assertEquals("Actual 11:15 AM NT", departureTime(screen));
        assertEquals("Actual 01:35 PM AST", arrivalTime(screen));
        assertEquals("I 4 - -", text(screen, R.id.departureTerminal) + " " + text(screen, R.id.departureGate) + " "
                + text(screen, R.id.arrivalTerminal) + " " + text(screen, R.id.arrivalGate));
        assertEquals(View.GONE, screen.findViewById(R.id.anomalyNote).getVisibility());
    }

    @Test
    public void aScheduledFlightWithADepartureDelayReadsDelayed() {
        NewDashboardActivity dashboard = openDashboard();
        ((DrawerLayout) dashboard.findViewById(R.id.drawer_layout)).openDrawer(Gravity.LEFT, false);
        // Switches to the domestic scope, where BHA-601 is listed.
        dashboard.findViewById(R.id.sortItemDomestic).performClick();
        AppHost.settle(400);
        // A scheduled departure from Kathmandu shows its time where the carrier code usually is.
        View row = expandRow(AppHost.showTab(dashboard, 0), "BHA-601");
        viewStatus(row);

        assertEquals("Delayed", FlightDBHelper.getInstance(app).getFlightFromKeyId("7010").getFlightStatus());
        assertEquals("Delayed", text(row, R.id.textViewStatus));
        assertDot(R.drawable.yellow_dot, row);
        // The new departure time replaces the scheduled one in that same field.
        assertEquals("04:35 PM", text(row, R.id.textViewFlightCarrierCode));

        View screen = decor(AppHost.follow(dashboard, FlightTrackActivity.class));
        // The track screen keeps the word Scheduled but adds the 35-minute delay, and its times
        // read Estimated.
        assertEquals("Scheduled - DELAYED BY 35 min", text(screen, R.id.flightStatus));
        assertEquals("Estimated 04:35 PM NT", departureTime(screen));
        assertEquals("Estimated 05:15 PM NT", arrivalTime(screen));
    }

    @Test
    public void withABadAnswerTheStoredTrackIsShownAndOfflineOrWithNoneTrackingIsUnavailable() throws Exception {
        NewDashboardActivity dashboard = openDashboard();
        ListView list = AppHost.showTab(dashboard, 0);
        View row = expandRow(list, "QR-652");
        // The first status view stores a track fetched from the regular backend.
        viewStatus(row);
        AppHost.follow(dashboard, FlightTrackActivity.class);

        // Every later request gets HTML, which is not valid JSON, so the screen falls back to the
        // stored track with its 11-minute delay and gates.
        serveEveryRequest("<html>down for maintenance</html>");
        viewStatus(row);
        View screen = decor(AppHost.follow(dashboard, FlightTrackActivity.class));
        assertEquals("Landed - DELAYED BY 11 min", text(screen, R.id.flightStatus));
        assertEquals("C14 3", text(screen, R.id.departureGate) + " " + text(screen, R.id.arrivalGate));

        // AI-215 was never tracked, so a failed request leaves nothing to show: a toast appears
        // and no activity starts.
        viewStatus(expandRow(list, "AI-215"));
        assertEquals(UNAVAILABLE, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(dashboard).getNextStartedActivity());

        // Cleared so the next assertion cannot pass on the earlier toast.
        ShadowToast.reset();
        // Offline, even QR-652 with its stored track is unavailable.
        goOffline();
        viewStatus(expandRow(list, "QR-652"));
        assertEquals(UNAVAILABLE, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(dashboard).getNextStartedActivity());
    }

    @Test
    public void refreshReloadsTheScreenAndAnUnknownFlightIsUnavailable() throws Exception {
        NewDashboardActivity dashboard = openDashboard();
        viewStatus(expandRow(AppHost.showTab(dashboard, 0), "QR-653"));
        FlightTrackActivity screen = AppHost.follow(dashboard, FlightTrackActivity.class);
        // The first load from the regular sample data shows the flight en route.
        assertEquals("En Route - DELAYED BY 20 min", text(decor(screen), R.id.flightStatus));

        serve(qr653Landed());
        // The action bar builds the menu, and with it the refresh item, on the next frame.
        AppHost.settle(100);
        decor(screen).findViewById(R.id.actionRefreshButtonItem).performClick();
        // Waits on the latest dialog, as view status does.
        awaitTracking();
        assertEquals("Landed - DELAYED BY 20 min", text(decor(screen), R.id.flightStatus));
        assertEquals("Actual 01:35 PM AST", arrivalTime(decor(screen)));

        // Every listed flight is known to the backend, so no row leads to an unknown one. The task
        // is run as the track screen's refresh runs it, on the open screen, with an id the
        // backend answers {"validation": false} for and no track stored.
        new FlightTrackAsyncTask(screen, "unknown-id").execute();
        awaitTracking();
        assertEquals(UNAVAILABLE, ShadowToast.getTextOfLatestToast());
        // The failed refresh leaves the screen's earlier content in place.
        assertEquals("Landed - DELAYED BY 20 min", text(decor(screen), R.id.flightStatus));
    }

    @Test
    public void aCancelledFlightTrackedWithoutAnyTimeShowsNoTime() throws Exception {
        NewDashboardActivity dashboard = openDashboard();
        View row = expandRow(AppHost.showTab(dashboard, 0), "6E-1157");
        // Status C, an empty position list and no times at all.
        serveEveryRequest("{\"validation\": true, \"flight_id\": \"7006\", \"status\": \"C\", \"position\": []}");
        viewStatus(row);

        assertEquals("Cancelled", text(row, R.id.textViewStatus));
        // With no time known, the row's time field is left blank.
        assertEquals("", text(row, R.id.textViewTime));
        // the arrival list binds the row again from the stored track
        assertTrue(AppHost.rows(AppHost.showTab(dashboard, 1)).stream().anyMatch(shown -> shown.startsWith("6E-1157 |") && shown.endsWith(" |  | Cancelled")));
    }

    /**
     * Taps the expanded row's "view status" button and waits until its task has finished.
     */
    private static void viewStatus(View row) {
        row.findViewById(R.id.buttonViewStatus).performClick();
        awaitTracking();
    }

    private static void awaitTracking() {
        // Relies on the task having shown a dialog; the wait ends once the latest dialog is no
        // longer showing.
        AppHost.waitUntil("the flight to be tracked", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private static View decor(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    private static String departureTime(View screen) {
        return text(screen, R.id.timeLabelDeparture) + " " + text(screen, R.id.departureHourMin) + " "
                + text(screen, R.id.departureOtherTimePMAM) + " " + text(screen, R.id.departureOtherTimeGMT);
    }

    private static String arrivalTime(View screen) {
        return text(screen, R.id.timeLabelArrival) + " " + text(screen, R.id.arrivalHourMin) + " "
                + text(screen, R.id.arrivalOtherTimePMAM) + " " + text(screen, R.id.arrivalOtherTimeGMT);
    }

    private void assertDot(int dot, View row) {
        ImageView status = (ImageView) row.findViewById(R.id.imageViewStatus);
        // Compares the resource entry names the drawables were created from, so a mismatch reports
        // readable names instead of ids.
        int shown = shadowOf(status.getDrawable()).getCreatedFromResId();
        assertEquals(app.getResources().getResourceEntryName(dot), app.getResources().getResourceEntryName(shown));
    }

    /**
     * The sample data later in the day: QR-653 (7009) has landed at 16:20 Nepal time.
     */
    private Path qr653Landed() throws Exception {
        // Reads a fresh copy each time, so the shared sample file is never changed.
        JSONObject data = new JSONObject(new String(Files.readAllBytes(AppHost.sampleData()), StandardCharsets.UTF_8));
        JSONArray today = data.getJSONArray("today");
        for (int i = 0; i < today.length(); i++) {
            JSONObject flight = today.getJSONObject(i);
            if ("7009".equals(flight.getString("flight_id"))) {
                flight.put("flight_status", "L");
                flight.getJSONObject("track").put("actualRunwayArrival", "16:12").put("actualGateArrival", "16:20");
            }
        }
        Path file = temp.newFile().toPath();
        Files.write(file, data.toString().getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private void serve(Path data) throws Exception {
        // The old backend is stopped before a new one starts on the given file.
        backend.stop();
        backend = AppHost.startBackend(data);
    }

    /**
     * The backend's address answers every request with the given text.
     */
    private void serveEveryRequest(String answer) throws Exception {
        // Port 0 lets the system pick a free port, which is read back through getAddress; binding
        // to loopback keeps the server on the test machine.
        brokenServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        brokenServer.createContext("/", exchange -> {
            byte[] page = answer.getBytes(StandardCharsets.UTF_8);
            // The content length is the byte count of the UTF-8 text, which can differ from its
            // character count.
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        brokenServer.start();
        // Sends the app's HTTP requests to this server instead of the backend.
        AppHost.routeHttpTo(brokenServer.getAddress().getPort());
    }
}
