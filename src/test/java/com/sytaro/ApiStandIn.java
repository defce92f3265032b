package com.sytaro;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import com.sytaro.utils.Constants;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import server.ApiServer;

/** Runs the API stand-in (stubs/server) for a test and points the app at it. */
public final class ApiStandIn {
    private static ApiServer server;

    /** Starts it with a fresh seed on a free loopback port; gives the device an ANDROID_ID, as a phone has. */
    public static ApiServer start() throws IOException {
        stop();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60789");
        server = ApiServer.start(0, new File("stubs/server/seed.json"));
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
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(10);
        }
    }
}
