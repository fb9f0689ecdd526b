/*
 * Drives the app from its dashboard to the per-flight map and the live flights map, then checks
 * what those screens draw. The map fragment's view is a ViewGroup, and every child tagged with a
 * Marker is that marker's ImageView. After a tap, the newest child is the open info window. Checks
 * read four things: marker tags, drawn pixels, info-window texts and the last log line under a
 * given tag. Each test first builds its screen with openQr652Map or openLiveFlights. Only then do
 * the marker, infoWindowText and lastLog helpers inspect it.
 */
package com.ralbelor.nepflights.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralbelor.nepflights.AppTestBase;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.maps.model.Marker;

import host.AppHost;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * A flight's map, the live flights map, sharing the live view and the Facebook login on it.
 */
public class MapsTest extends AppTestBase {

    @Test
    public void flightMapShowsAirportsTrackPlaneInfoWindowsAndMapTypes() {
        // openQr652Map returns only once three markers exist and layout is done, so the pixel and
        // position checks below see a finished map.
        FlightGoogleMapActivity mapScreen = openQr652Map();
        ViewGroup map = (ViewGroup) mapScreen.getFragmentManager().findFragmentById(R.id.map).getView();

        assertEquals("QR-652", text(mapScreen.getWindow().getDecorView(), R.id.flightNumber));
        // lastLog keeps the newest matching line, so a later redraw of the track would be the one
        // checked.
        assertEquals("departure airport, 6 positions, arrival airport", "polyline added: 8 points",
                lastLog("GoogleMap", "polyline added: "));
        // shows draws the whole map view into a bitmap and needs one pixel exactly equal to the
        // action bar colour, alpha included.
        assertTrue("the track line is drawn", shows(map, mapScreen.getResources().getColor(R.color.action_bar_color)));

        // The 1e-9 tolerance makes this an exact match on the coordinate as parsed from the data.
        assertEquals(51.6081, ((Marker) marker(map, "source_airport").getTag()).position.longitude, 1e-9);
        ImageView plane = marker(map, "Plane");
        Marker planeMarker = (Marker) plane.getTag();
        assertEquals("landed, the plane stands at the arrival airport", 85.3591, planeMarker.position.longitude, 1e-9);
        // A zero tolerance means the rotation must be exactly 176 degrees.
        assertEquals(176f, plane.getRotation(), 0f);

        assertEquals("Hamad International Airport", infoWindowText(map, marker(map, "source_airport")));
        assertEquals("Tribhuvan International Airport", infoWindowText(map, marker(map, "destination_airport")));
        String planeWindow = infoWindowText(map, plane);
        // Labels ending in ":" are dropped by collectTexts, so the window reads as values joined
        // by "|". Only its start and end are fixed here.
        assertTrue(planeWindow, planeWindow.startsWith("QR-652| 9000 ft| 210 knt|"));
        assertTrue(planeWindow, planeWindow.endsWith("|08:50 AM NST"));

        ((Spinner) mapScreen.findViewById(R.id.mapTypeChooseSpinner)).setSelection(1);
        // Spinner position 1 must end as map type 2 in the map's log. The wait polls because the
        // selection is handled after this call returns.
        AppHost.waitUntil("the satellite map", () -> "map type 2".equals(lastLog("GoogleMap", "map type ")));
    }

    @Test
    public void aPlaneThatReportedOnePositionOnlyIsDrawn() throws Exception {
        // The shared sample data is read and edited in memory, so the file itself is left as it
        // is.
        JSONObject data = new JSONObject(new String(Files.readAllBytes(AppHost.sampleData()), "UTF-8"));
        JSONArray positions = data.getJSONArray("today").getJSONObject(0).getJSONObject("track").getJSONArray("position");
        // Starting at 1 keeps the first position and overwrites every later one with it, so the
        // count stays the same. With six positions, six identical copies remain.
        for (int i = 1; i < positions.length(); i++) {
            positions.put(i, positions.getJSONObject(0));
        }
        File atTheGate = File.createTempFile("one-position", ".json");
        Files.write(atTheGate.toPath(), data.toString().getBytes("UTF-8"));
        // The running backend is stopped before the replacement starts from the edited file, so
        // the map opened next is built from the repeated position.
        backend.stop();
        backend = AppHost.startBackend(atTheGate.toPath());

        openQr652Map();
        // Still 8 points: the repeated positions are drawn as separate points, not merged into
        // one.
        assertEquals("polyline added: 8 points", lastLog("GoogleMap", "polyline added: "));
    }

    @Test
    public void liveFlightsMarkKnownFlightsByDepartureAndTrackOnTap() {
        LiveFlightsActivity live = openLiveFlights();
        ViewGroup map = (ViewGroup) live.getSupportFragmentManager().findFragmentById(R.id.map).getView();

        List<String> titles = new ArrayList<>();
        // Markers are listed in the map's child order, so the titles come out in the order the
        // markers were added.
        for (ImageView marker : markers(map)) {
            titles.add(((Marker) marker.getTag()).getTitle());
        }
        // The airport marker has an empty title, which prints as the trailing ", ]".
        assertEquals("[0:7002, 1:7009, 2:7015, ]", titles.toString());
        // Icons are compared by their centre pixel only, so two drawables with the same centre
        // colour would pass as equal.
        int orange = centrePixel(live, R.drawable.orange);
        int green = centrePixel(live, R.drawable.green);
        assertEquals("AI-215 departs Delhi", orange, centrePixel(marker(map, "0:7002")));
        assertEquals("QR-653 departs Kathmandu", green, centrePixel(marker(map, "1:7009")));
        // The empty-titled marker is the airport and wears the tower icon.
        assertEquals(centrePixel(live, R.drawable.tower), centrePixel(marker(map, "")));

        assertEquals("Tribhuwan Int'l Airport", infoWindowText(map, marker(map, "")));
        assertEquals("QR-653| 37000 ft| 485 MPh|Kathmandu|Doha", infoWindowText(map, marker(map, "1:7009")));
        // infoWindowText has just opened this marker's window, and the window is the map's newest
        // child.
        ViewGroup window = (ViewGroup) map.getChildAt(map.getChildCount() - 1);
        assertEquals(green, centrePixel((ImageView) window.findViewById(R.id.planeImageView)));
        window.performClick();
        // peekNextStartedActivity leaves the started intent in place, so follow can still take it
        // on the next line.
        AppHost.waitUntil("the track screen to start", () -> shadowOf(live).peekNextStartedActivity() != null);
        FlightTrackActivity track = AppHost.follow(live, FlightTrackActivity.class);
        assertEquals("QR-653 (KTM->DOH)", track.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void shareDrawsTheMapOverTheScreenSavesItAndHandsItOn() throws IOException {
        LiveFlightsActivity live = openLiveFlights();
        // The share button opens a popup whose three rows are used below in order: Facebook,
        // Twitter and the general share.
        live.findViewById(R.id.shareButton).performClick();
        AppHost.settle(300);
        ViewGroup items = (ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals(3, items.getChildCount());

        items.getChildAt(0).performClick();
        AppHost.settle(300);
        assertEquals("Facebook is not installed", ShadowToast.getTextOfLatestToast());
        // The screenshot is written even though the Facebook share itself fails.
        File jpeg = new File(Environment.getExternalStorageDirectory(), "FlightStatsNepal/LiveFlights.jpeg");
        byte[] bytes = Files.readAllBytes(jpeg.toPath());
        Bitmap saved = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        assertNotNull(saved);
        View window = live.getWindow().getDecorView();
        // The saved image is the size of the whole window, not just the map.
        assertEquals(window.getWidth(), saved.getWidth());
        assertEquals(window.getHeight(), saved.getHeight());
        // The map's snapshot lies over the window's top-left corner, where the screen shows the bar.
        int corner = saved.getPixel(4, 4);
        // near allows each colour channel to be off by less than 12, which absorbs JPEG
        // compression.
        assertTrue(Integer.toHexString(corner), near(Color.rgb(0xED, 0xE7, 0xD9), corner));

        // Each choice must close the sharing dialog, whether or not sharing worked.
        assertFalse("the sharing dialog is closed", ShadowDialog.getLatestDialog().isShowing());

        items.getChildAt(1).performClick();
        AppHost.settle(300);
        assertEquals("Twitter is not installed", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // With checkActivities on, Robolectric throws ActivityNotFoundException when no activity
        // matches an intent. The general share therefore fails and shows the apology toast.
        shadowOf(app).checkActivities(true);
        items.getChildAt(2).performClick();
        AppHost.settle(300);
        assertEquals("Sorry, the screenshot could not be shared", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        ResolveInfo facebook = new ResolveInfo();
        facebook.activityInfo = new ActivityInfo();
        facebook.activityInfo.packageName = "com.facebook.katana";
        facebook.activityInfo.name = "com.facebook.composer.ShareActivity";
        // Registering a match for a plain-text ACTION_SEND with the Facebook package makes
        // Facebook look installed, so the next tap goes on to the share dialog.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), facebook);
        items.getChildAt(0).performClick();
        AppHost.settle(300);
        String share = lastLog("ShareDialog", "share from LiveFlightsActivity: ");
        assertNotNull(share);
        // The shared photo has the saved JPEG's size, which ties the share to the screenshot just
        // written.
        assertTrue(share, share.startsWith("share from LiveFlightsActivity: 1 photo(s) [photo " + saved.getWidth() + "x" + saved.getHeight() + " caption "));
    }

    @Test
    public void facebookLoginResultsReachTheLoginCallback() {
        LiveFlightsActivity live = openLiveFlights();
        // The result is handed in directly. The log line appears only if the activity passes it on
        // to a CallbackManager and the login button registered this request code there.
        live.onActivityResult(LoginButton.LOGIN_REQUEST_CODE, Activity.RESULT_CANCELED, null);
        assertEquals("request " + LoginButton.LOGIN_REQUEST_CODE + ": cancel", lastLog("CallbackManager", "request "));
    }

    /**
     * Tracks QR-652 from its dashboard row and opens its map from the track screen.
     */
    private FlightGoogleMapActivity openQr652Map() {
        NewDashboardActivity dashboard = openDashboard();
        // QR-652 is found in tab 0 and its row is expanded to reach the View Status button.
        View row = expandRow(AppHost.showTab(dashboard, 0), "QR-652");
        row.findViewById(R.id.buttonViewStatus).performClick();
        // Starting the activity is polled for, since the button's handler may start it after the
        // click returns.
        AppHost.waitUntil("the track screen to start", () -> shadowOf(dashboard).peekNextStartedActivity() != null);
        FlightTrackActivity track = AppHost.follow(dashboard, FlightTrackActivity.class);
        track.findViewById(R.id.buttonViewGoogleMap).performClick();
        FlightGoogleMapActivity mapScreen = AppHost.follow(track, FlightGoogleMapActivity.class);
        ViewGroup map = (ViewGroup) mapScreen.getFragmentManager().findFragmentById(R.id.map).getView();
        // Three markers means both airports and the plane. Waiting for layout to finish gives the
        // map view a size, which shows needs for its bitmap.
        AppHost.waitUntil("the map to be drawn", () -> markers(map).size() == 3 && !map.isLayoutRequested());
        return mapScreen;
    }

    /**
     * Opens the live flights screen from the dashboard's drawer and waits for four markers: three
     * flights and the airport.
     */
    private LiveFlightsActivity openLiveFlights() {
        NewDashboardActivity dashboard = openDashboard();
        DrawerLayout drawer = (DrawerLayout) dashboard.findViewById(R.id.drawer_layout);
        // Opening without animation puts the drawer's rows on screen at once, as no frames run to
        // finish an animation.
        drawer.openDrawer(Gravity.LEFT, false);
        AppHost.settle(100);
        dashboard.findViewById(R.id.linearLayoutLiveFlights).performClick();
        LiveFlightsActivity live = AppHost.follow(dashboard, LiveFlightsActivity.class);
        ViewGroup map = (ViewGroup) live.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        AppHost.waitUntil("the live flights", () -> markers(map).size() == 4);
        return live;
    }

    /**
     * Collects the children tagged with a Marker, in child order; other children such as an open
     * info window are skipped. A Marker-tagged child that is not an ImageView would throw
     * ClassCastException.
     */
    private static List<ImageView> markers(ViewGroup map) {
        List<ImageView> markers = new ArrayList<>();
        for (int i = 0; i < map.getChildCount(); i++) {
            if (map.getChildAt(i).getTag() instanceof Marker) {
                markers.add((ImageView) map.getChildAt(i));
            }
        }
        return markers;
    }

    private static ImageView marker(ViewGroup map, String title) {
        for (ImageView marker : markers(map)) {
            // equals also matches the empty title of the airport marker. The first match wins.
            if (title.equals(((Marker) marker.getTag()).getTitle())) {
                return marker;
            }
        }
        throw new AssertionError("no marker " + title);
    }

    /**
     * Taps the marker and returns the texts of the info window that opens, joined by "|".
     */
    private static String infoWindowText(ViewGroup map, ImageView marker) {
        marker.performClick();
        AppHost.settle(100);
        List<String> texts = new ArrayList<>();
        // Relies on the tapped marker's window being added as the map's last child.
        collectTexts(map.getChildAt(map.getChildCount() - 1), texts);
        return String.join("|", texts);
    }

    /**
     * The texts shown in the view, leaving out labels such as "Speed:".
     */
    private static void collectTexts(View view, List<String> texts) {
        // Walks depth-first in child order, so texts come out in the order the window lays them
        // out.
        if (view instanceof TextView) {
            String shown = ((TextView) view).getText().toString();
            if (!shown.endsWith(":")) {
                texts.add(shown);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * Expects a BitmapDrawable and fails with ClassCastException for any other drawable. A 5x5
     * icon is sampled at (2, 2).
     */
    private static int centrePixel(ImageView view) {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static boolean shows(View view, int color) {
        // A view that was never laid out has zero width, and createBitmap then throws
        // IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        for (int pixel : pixels) {
            // An exact int compare, so an antialiased or semi-transparent pixel of the same hue
            // does not count.
            if (pixel == color) {
                return true;
            }
        }
        return false;
    }

    private static int centrePixel(Activity activity, int drawable) {
        // The resource is decoded fresh, so it gives the icon's own pixels to compare against what
        // the marker shows.
        Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), drawable);
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static boolean near(int expected, int actual) {
        // Alpha is ignored. For example, a red of 0xED against 0xE2 differs by 11 and passes,
        // while against 0xF9 it differs by 12 and fails.
        return Math.abs(Color.red(expected) - Color.red(actual)) < 12 && Math.abs(Color.green(expected) - Color.green(actual)) < 12
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 12;
    }

    private static String lastLog(String tag, String prefix) {
        // Returns null when no line under the tag starts with the prefix. Otherwise the loop
        // overwrites last on each match and so keeps the newest line.
        String last = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(prefix)) {
                last = item.msg;
            }
        }
        return last;
    }
}

