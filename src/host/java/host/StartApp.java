/*
 * Runs the app end to end once. It prepares the device, starts BackendServer on the sample data
 * and launches the package's launcher activity. It waits for that activity to finish, builds the
 * dashboard it started, prints each tab's rows and saves a screenshot of the All tab. The server
 * is stopped in finally, so a failed step still shuts it down.
 */
package host;

import android.app.Application;
import android.content.Intent;

import backend.BackendServer;

import com.ralbelor.nepflights.ui.NewDashboardActivity;
import com.ralbelor.nepflights.ui.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command (see README): Robolectric creates FlightBuzzApp, then this starts the launcher
 * activity against the backend stand-in with the sample data, follows the app to the dashboard,
 * prints what each tab lists and writes a screenshot to target/dashboard.png. Not part of the
 * test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class StartApp {

    /**
     * Headings for tabs 0, 1 and 2, in the order showTab numbers them.
     */
    private static final String[] TABS = {"All", "Arrival", "Departure"};

    @Test
    public void start() throws Exception {
        AppHost.prepareDevice();
        BackendServer backend = AppHost.startBackend(AppHost.sampleData());
        try {
            Application app = RuntimeEnvironment.getApplication();
            // The manifest's launcher entry decides which activity starts, as it would from a home
            // screen.
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();
            // isFinishing turns true once the splash screen has called finish; waitUntil keeps the
            // looper moving until then.
            AppHost.waitUntil("the splash screen to finish", splash::isFinishing);

            NewDashboardActivity dashboard = AppHost.follow(splash, NewDashboardActivity.class);
            // Half a second of frames lets the dashboard's fragments and loads settle before the
            // first tab is read.
            AppHost.settle(500);
            for (int tab = 0; tab < TABS.length; tab++) {
                System.out.println("== " + TABS[tab] + " ==");
                for (String row : AppHost.rows(AppHost.showTab(dashboard, tab))) {
                    System.out.println(row);
                }
            }
            // Switches back to All so the screenshot shows that tab rather than the last one
            // printed.
            AppHost.showTab(dashboard, 0);
            File png = new File("target/dashboard.png");
            AppHost.screenshot(dashboard, png);
            System.out.println("screenshot: " + png.getAbsolutePath());
        } finally {
            backend.stop();
        }
    }
}
