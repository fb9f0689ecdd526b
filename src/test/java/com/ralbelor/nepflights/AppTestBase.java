/*
 * Base class for Robolectric tests that drive the app through its real screens. Before each test
 * it nulls the app's static singletons, prepares the device and starts a backend serving the
 * sample data. After each test it waits for queued background tasks and then stops the backend.
 * Its helpers launch the app, follow the splash screen to the dashboard, expand a flight row, read
 * a TextView's text and cut the network.
 */
package com.ralbelor.nepflights;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;
import host.AppHost;

import com.ralbelor.nepflights.misc.ParseJSON;
import com.ralbelor.nepflights.sqlite.AirlineDBHelper;
import com.ralbelor.nepflights.sqlite.AirportDBHelper;
import com.ralbelor.nepflights.sqlite.FlightDBHelper;
import com.ralbelor.nepflights.sqlite.FlightTrackDBHelper;
import com.ralbelor.nepflights.sqlite.LocationDBHelper;
import com.ralbelor.nepflights.sqlite.RalbelorAppsDBHelper;
import com.ralbelor.nepflights.ui.NewDashboardActivity;
import com.ralbelor.nepflights.ui.R;
import com.ralbelor.nepflights.ui.SplashScreenActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;

/**
 * Each test starts with a fresh application, the backend stand-in serving the sample data, and
 * none of the app's process-wide singletons left over from an earlier test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public abstract class AppTestBase {

    protected BackendServer backend;
    protected Application app;

    @Before
    public void startBackend() throws Exception {
        // Clearing these private static fields keeps a helper created in an earlier test, with
        // that test's application, from carrying over.
        resetStatic(FlightDBHelper.class, "flightDBHelper");
        resetStatic(AirlineDBHelper.class, "airlineDBHelper");
        resetStatic(AirportDBHelper.class, "airportDBHelper");
        resetStatic(FlightTrackDBHelper.class, "flightTrackDBHelper");
        resetStatic(LocationDBHelper.class, "locationDBHelper");
        resetStatic(RalbelorAppsDBHelper.class, "ralbelorAppsDBHelper");
        // These fields are public, so they are cleared directly rather than by reflection.
        ParseJSON.flightStatusMapper = null;
        ParseJSON.todayNepalTime = null;
        NewDashboardActivity.FlightFragment.fragment = null;
        app = RuntimeEnvironment.getApplication();
        AppHost.prepareDevice();
        backend = AppHost.startBackend(AppHost.sampleData());
    }

    /**
     * The app's background tasks run one after another on AsyncTask's serial executor; one left
     * running would reach the next test's singletons with this test's context.
     */
    @After
    public void stopBackend() {
        // The serial executor runs its tasks one at a time and in order. The countdown therefore
        // runs only after every task queued before it has finished, so waiting on the latch waits
        // for all of them.
        CountDownLatch tasksDone = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(tasksDone::countDown);
        AppHost.waitUntil("the app's background tasks to end", () -> tasksDone.getCount() == 0);
        // The backend is stopped only after the tasks end, so none is cut off mid-request.
        backend.stop();
    }

    /**
     * Starts the launcher activity as the launcher would.
     */
    protected SplashScreenActivity startApp() {
        // Uses the same intent the launcher would send, taken from the manifest's launcher entry.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();
    }

    /**
     * Starts the app and follows it from the splash screen to the dashboard.
     */
    protected NewDashboardActivity openDashboard() {
        SplashScreenActivity splash = startApp();
        // Waits for the splash screen to finish before following the activity it started.
        AppHost.waitUntil("the splash screen to finish", splash::isFinishing);
        NewDashboardActivity dashboard = AppHost.follow(splash, NewDashboardActivity.class);
        AppHost.settle(500);
        return dashboard;
    }

    /**
     * Taps the row of the given flight ("CODE-NUMBER"; for a scheduled departure from VNKT the row
     * shows it where the time usually is) so that it expands, and returns the row.
     */
    protected View expandRow(ListView list, String codeNumber) {
        // Each position is bound into a fresh view just to read its text, because rows that are
        // off screen have no child view yet.
        for (int position = 0; position < list.getAdapter().getCount(); position++) {
            View bound = list.getAdapter().getView(position, null, list);
            if (codeNumber.equals(text(bound, R.id.textViewFlightCarrierCode)) || codeNumber.equals(text(bound, R.id.textViewTime))) {
                // Scrolls the row into view so getChildAt can return it. The child index is
                // counted from the first visible position.
                list.setSelection(position);
                AppHost.settle(100);
                View row = list.getChildAt(position - list.getFirstVisiblePosition());
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                AppHost.settle(500);
                return row;
            }
        }
        // Reached only when neither the carrier-code field nor the time field of any row matches.
        throw new AssertionError(codeNumber + " is not listed");
    }

    protected static String text(View parent, int id) {
        // Assumes the id names a TextView inside the given parent; otherwise the cast or the
        // lookup throws.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * The device reports no network at all.
     */
    protected void goOffline() {
        ConnectivityManager connectivityManager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the shadow connectivity manager reports no connection.
        shadowOf(connectivityManager).setActiveNetworkInfo(null);
    }

    private static void resetStatic(Class<?> type, String name) throws Exception {
        // getDeclaredField finds private fields only on the exact class given, not on its
        // superclasses.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
