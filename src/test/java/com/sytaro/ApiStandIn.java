/*
 * Shared helpers for the Robolectric tests. start() runs a local API server held in one static
 * field and points the app's static base URLs at it, and every test must call stop() afterwards.
 * idleUntil and until poll the main looper in wall-clock time, because server answers arrive from
 * other threads. nav, homeWatchers and signIn act on Home, on registered receivers and on
 * preferences the way the app itself does.
 */
package com.sytaro;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.NavigationView;

import com.sytaro.activity.HomeActivity;

import com.sytaro.utils.Constants;
import com.sytaro.utils.Preferences;

import org.json.JSONObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import server.ApiServer;

/** Runs the API stand-in (stubs/server) for a test and points the app at it. */
public final class ApiStandIn {
    private static ApiServer server;

    /** Starts it with a fresh seed on a free loopback port; gives the device an ANDROID_ID, as a phone has. */
    public static ApiServer start() throws IOException {
        // Stops any server left running by a failed test before a new one is started.
        stop();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60789");
        // Port 0 lets the system choose a free port, and loading the seed file gives every test
        // the same starting data.
        server = ApiServer.start(0, new File("stubs/server/seed.json"));
        // The base URLs are static, so they must be set before any activity sends a request.
        Constants.MainUrl = server.url();
        Constants.ImageMainUrl = server.url();
        return server;
    }

    public static void stop() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** Idles the main looper until done holds (true) or the time is up (false). */
    public static boolean idleUntil(BooleanSupplier done, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            // The looper is idled before the first check, so a condition met by already posted
            // work returns true without sleeping, even with millis 0.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            // The short sleep gives background threads time to post their answers before the next
            // idle.
            Thread.sleep(10);
        }
    }

    /** Idles the main looper until done holds; fails after ten seconds. */
    public static void until(BooleanSupplier done) throws InterruptedException {
        assertTrue(idleUntil(done, 10000));
    }

    /** Opens a drawer item of Home, as a tap on it does, and runs what that posts. */
    public static void nav(HomeActivity home, int item) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        // Runs what the menu action posted, so the chosen screen is shown once nav returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** How many receivers wait for the Home key, as each screen's HomeWatcher does. */
    public static int homeWatchers() {
        int n = 0;
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            n += w.intentFilter.hasAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS) ? 1 : 0;
        }
        return n;
    }

    /** Stores a signed-in user's details, as LoginActivity does. */
    public static void signIn(String id) throws Exception {
        // Stores the user's details with unique_id equal to the given id and an empty mob_imei.
        Preferences.setUserDetails(new JSONObject().put("unique_id", id).put("user_name", "Asha Rao").put("mobile_no", "9876543210").put("mob_imei", "").toString());
        Preferences.setUserId(id);
        Preferences.setIsSkipUser(false);
    }
}
