/*
 * Starts the app at its splash screen and follows it to the dashboard, then checks what was stored
 * and broadcast along the way. Other tests cut the network or serve a broken answer. They check
 * that flights stored on an earlier run are kept and used, and that with nothing stored the splash
 * ends with a toast. One test reaches the database through the track helper before any other
 * helper, and checks airport de-duplication.
 */
package com.ralbelor.nepflights.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import com.ralbelor.nepflights.AppTestBase;
import com.ralbelor.nepflights.sqlite.AirportDBHelper;
import com.ralbelor.nepflights.sqlite.FlightDBHelper;
import com.ralbelor.nepflights.sqlite.FlightTrackDBHelper;
import com.sun.net.httpserver.HttpServer;

import host.AppHost;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * The splash screen asks for the shortcut, spins the plane, stores today's flights and opens the
 * dashboard, falling back to the stored flights.
 */
public class SplashScreenTest extends AppTestBase {

    /**
     * Today's flights in stubs/backend/data.json.
     */
    private static final int TODAYS_FLIGHTS = 16;

    @Test
    public void startStoresTodaysFlightsCopiesTheDatabaseAndOpensTheDashboard() {
        SplashScreenActivity splash = startApp();
        // The animation is checked at once, while the splash is still showing.
        assertNotNull("the plane spins", splash.findViewById(R.id.imageViewSplashScreen).getAnimation());
        // isFinishing is polled, since the splash finishes only after the download completes.
        AppHost.waitUntil("the splash screen to finish", splash::isFinishing);
        AppHost.follow(splash, NewDashboardActivity.class);

        assertEquals(TODAYS_FLIGHTS, FlightDBHelper.getInstance(app).getAllEntry().size());
        // A copy of the database is written to external storage.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "FlightStatsNepal/flightBuzz.db").isFile());

        // The shortcut request is the first broadcast the app sends.
        Intent shortcut = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
        // The default of true means a request without the duplicate extra also fails here.
        assertFalse("the launcher keeps one shortcut", shortcut.getBooleanExtra("duplicate", true));
    }

    @Test
    public void anyHelperMayCreateTheDatabaseAndAnAirportWithoutIcaoIsStoredOnce() {
        // a flight's track is looked up before anything else has opened the database
        assertNull(FlightTrackDBHelper.getInstance(app).getFlightTrackFromId("7001"));
        // Opening the dashboard afterwards still stores all flights, so the track helper's early
        // open did not break the schema the others use.
        openDashboard();
        assertEquals(TODAYS_FLIGHTS, FlightDBHelper.getInstance(app).getAllEntry().size());

        AirportDBHelper airports = AirportDBHelper.getInstance(app);
        int stored = airports.getAllEntry().size();
        // The ICAO code is null. A second identical call must return the same id and add no row,
        // so N stored airports become N+1, not N+2.
        int simikot = airports.getAirportId("Simikot Airport", null, "Simikot", "IMK", "Nepal", "NP", "Asia/Kathmandu", "29.97", "81.82");
        assertEquals(simikot, airports.getAirportId("Simikot Airport", null, "Simikot", "IMK", "Nepal", "NP", "Asia/Kathmandu", "29.97", "81.82"));
        assertEquals(stored + 1, airports.getAllEntry().size());
    }

    @Test
    public void offlineTheStoredFlightsAreUsed() {
        // One online run stores today's flights before the network is cut.
        openDashboard();
        goOffline();

        SplashScreenActivity splash = startApp();
        AppHost.waitUntil("the splash screen to finish", splash::isFinishing);
        AppHost.follow(splash, NewDashboardActivity.class);
        assertEquals(TODAYS_FLIGHTS, FlightDBHelper.getInstance(app).getAllEntry().size());
    }

    @Test
    public void offlineWithNothingStoredTheSplashEndsWithAToast() {
        goOffline();

        SplashScreenActivity splash = startApp();
        AppHost.waitUntil("the splash screen to finish", splash::isFinishing);
        // With no stored flights, the splash finishes without starting the dashboard.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertEquals("Oops it seems you have not updated from the server yet.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anInvalidAnswerKeepsTheStoredFlights() throws Exception {
        openDashboard();
        // Port 0 lets the system pick a free port on loopback. The backlog of 0 uses the system
        // default.
        HttpServer broken = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        broken.createContext("/", exchange -> {
            byte[] page = "<html>down for maintenance</html>".getBytes("UTF-8");
            // Status 200 with an HTML body, so the failure shows only in the content the app has
            // to parse.
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        broken.start();
        try {
            AppHost.routeHttpTo(broken.getAddress().getPort());
            SplashScreenActivity splash = startApp();
            AppHost.waitUntil("the splash screen to finish", splash::isFinishing);
            AppHost.follow(splash, NewDashboardActivity.class);
            // The 16 stored flights survive the unreadable answer.
            assertEquals(TODAYS_FLIGHTS, FlightDBHelper.getInstance(app).getAllEntry().size());
        } finally {
            // The server is stopped even when an assert fails, with no delay for open exchanges.
            broken.stop(0);
        }
    }
}
