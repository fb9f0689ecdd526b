/*
 * Drives the app under Robolectric for the start command and the tests. prepareDevice must run
 * before any activity is built. startBackend launches BackendServer and points the JVM's HTTP
 * proxy properties at it. waitUntil and settle step the paused main looper in 16 ms frames. follow
 * turns the last intent an activity started into a built activity, showTab flips the dashboard's
 * pager and returns that page's ListView, and rows reads each adapter row into one line of text.
 * The class keeps no state of its own: everything lives in the Robolectric runtime and in JVM
 * system properties.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;

import com.ralbelor.nepflights.ui.FlightListsFragment;
import com.ralbelor.nepflights.ui.NewDashboardActivity;
import com.ralbelor.nepflights.ui.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs the app under Robolectric as Android would, against the backend stand-in: starts the
 * stand-in, lets the main looper and the app's background tasks run, follows started activities,
 * reads the dashboard's lists and takes screenshots. Used by the start command and the tests.
 */
public final class AppHost {

    /**
     * Wall-clock limit for waitUntil, so a condition that never holds fails after about twenty
     * seconds instead of hanging.
     */
    private static final long TIMEOUT_MS = 20000;
    /**
     * Looper time one frame takes, roughly 60 frames a second; settle rounds every wait up to
     * whole frames of this size.
     */
    private static final long FRAME_MS = 16;

    private AppHost() {
    }

    public static Path sampleData() {
        // Uses the stubs.dir system property, or the relative directory stubs when it is unset, so
        // by default the path is stubs/backend/data.json under the working directory.
        return Paths.get(System.getProperty("stubs.dir", "stubs"), "backend", "data.json");
    }

    /**
     * Sets the device up as a phone has it: external storage mounted, and frames drawn only as the
     * looper clock advances (the splash screen's plane spins for as long as the screen shows, so a
     * looper that ran every frame at once would never be idle).
     */
    public static void prepareDevice() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowChoreographer.setPaused(true);
    }

    /**
     * Starts the backend stand-in on a free loopback port and routes the JVM's HTTP through it, so
     * the app's URLs stay as written.
     */
    public static BackendServer startBackend(Path data) throws IOException {
        // Port 0 lets the server take any free port; routeHttpTo then needs the port it actually
        // got.
        BackendServer server = BackendServer.start(data, 0);
        routeHttpTo(server.port());
        return server;
    }

    /**
     * Sets the standard java.net proxy properties for both schemes to loopback, so every
     * HttpURLConnection in this JVM goes to that port while its request keeps the original host;
     * the properties are process-wide and stay set until changed.
     */
    public static void routeHttpTo(int port) {
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", String.valueOf(port));
        }
    }

    /**
     * Runs the main looper, advancing its clock, until the condition holds; background tasks run
     * on their own threads meanwhile. Then one more frame passes: work the change posted behind a
     * layout (a fragment transaction waits behind the barrier of the next frame's traversal) runs
     * before the screen is read, as it does before a user sees it.
     */
    public static void waitUntil(String what, BooleanSupplier condition) {
        // The deadline uses wall-clock time, because looper time moves only when settle advances
        // it.
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            // Each failed check advances one frame of looper time, and the short sleep gives
            // background threads real time to finish and post their results.
            settle(FRAME_MS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        settle(FRAME_MS);
    }

    /**
     * Lets the given time pass on the main looper, a frame at a time, so that posted and delayed
     * work runs and animations advance as they would on a phone.
     */
    public static void settle(long millis) {
        // Rounds up to whole frames: settle(100) runs frames at 0, 16, … 96, which is seven frames
        // or 112 ms, and settle(0) runs none.
        for (long passed = 0; passed < millis; passed += FRAME_MS) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME_MS));
        }
    }

    /**
     * Starts, as Android would, the activity that the given one started last, and checks its class.
     */
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // A null intent, or one for another class, fails with a message that prints whatever was
        // started.
        if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to be started, got " + next);
        }
        // The recorded intent is passed on so the new activity sees the extras the app put in it;
        // setup takes the activity through create, start, resume and becoming visible.
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /**
     * The list of the given dashboard tab (0 All, 1 Arrival, 2 Departure), after selecting it.
     */
    public static ListView showTab(NewDashboardActivity dashboard, int tab) {
        // Pages are reached through the static FlightFragment.fragment, which must already hold
        // the dashboard's fragment.
        NewDashboardActivity.FlightFragment pages = NewDashboardActivity.FlightFragment.fragment;
        // false switches the page without a smooth scroll.
        pages.viewPager.setCurrentItem(tab, false);
        // 100 ms of frames lets the pager create and lay out the page before it is looked up.
        settle(100);
        FlightListsFragment page = (FlightListsFragment) pages.flightViewPagerAdapter.instantiateItem(pages.viewPager, tab);
        return (ListView) page.getView().findViewById(R.id.listView);
    }

    /**
     * One line per row as the list's adapter shows it: code-number, airline, cities, time, status.
     */
    public static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        // getView is called with no view to reuse, so every position is read, not only those on
        // screen.
        for (int position = 0; position < list.getAdapter().getCount(); position++) {
            View row = list.getAdapter().getView(position, null, list);
            rows.add(text(row, R.id.textViewFlightCarrierCode) + " | " + text(row, R.id.textViewFlightName) + " | "
                    + text(row, R.id.flightLocation) + " -> " + text(row, R.id.flightLocation2) + " | "
                    + text(row, R.id.textViewTime) + " | " + text(row, R.id.textViewStatus));
        }
        return rows;
    }

    private static String text(View row, int id) {
        // Fails if the row lacks the id or the view is not a TextView.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Draws the activity's window into a PNG file (real pixels under @GraphicsMode(NATIVE)).
     */
    public static void screenshot(Activity activity, File png) throws IOException {
        View decor = activity.getWindow().getDecorView();
        // A window not yet laid out has width or height 0, which createBitmap refuses, so each
        // side is at least one pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
                Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Creates target/ and any other missing parents; the result is not checked, so a failure
        // shows up when the stream opens.
        png.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(png);
        // The quality value 100 has no effect for PNG, which is lossless.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
