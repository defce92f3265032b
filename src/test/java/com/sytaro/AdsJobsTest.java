/*
 * Robolectric tests for the ad features of the home screen, each run against a local API server
 * that is started fresh per test. They cover banners, interstitials, timed impressions, the daily
 * click limit, install credits, and the video and offerwall lists. Each test builds HomeActivity
 * through home(), opens the earn screen from the drawer and moves the main looper's clock with
 * seconds() so timed work runs. Results are read from the server's per-endpoint served counts and
 * balances, from log lines tagged "Ads" and from views. setUp resets static Utils flags and user
 * preferences first, because statics outlive every activity and would carry one test's state into
 * the next.
 */
package com.sytaro;

import static android.os.Looper.getMainLooper;
import static com.sytaro.ApiStandIn.nav;
import static com.sytaro.ApiStandIn.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.PowerManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sytaro.activity.HomeActivity;
import com.sytaro.activity.OfferwallAdsActivity;
import com.sytaro.activity.VideoAdsActivity;
import com.sytaro.utils.Constants;
import com.sytaro.utils.Preferences;
import com.sytaro.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class AdsJobsTest {
    private ApiServer server;
    private ActivityController<HomeActivity> home;
    /**
     * The Robolectric application, used to send broadcasts and to look up the manifest receivers
     * that it holds.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        // These statics keep their values across tests in the same JVM. Without this reset, a wait
        // such as until(() -> Utils.isImpressionRun) could pass at once on a value left over from
        // an earlier test.
        Utils.isImpressionRun = Utils.isAdsAppInstall = Utils.isAdsAppGoogleInstall = Utils.isOfferwallAppInstall = false;
        Utils.isSpecificFullScreenLoad = Utils.checkFullscreen = false;
        // Every balance check below reads the server's account "U1001", so the app must send
        // requests under that same id.
        Preferences.setUserId("U1001");
        Preferences.setIsSkipUser(false);
    }

    @After
    public void tearDown() {
        ApiStandIn.stop();
    }

    // Home's balance request stores the stand-in's ad keys and seconds.
    private HomeActivity home() throws Exception {
        home = Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class).putExtra("isFromNotification", "")).setup();
        // Blocks for up to ten seconds and fails the test if key 8 is still empty by then.
        until(() -> !Preferences.getKey8().isEmpty());
        return home.get();
    }

    /**
     * Moves the clock in one-second steps and runs whatever falls due in each step, so
     * seconds(480) makes 480 steps.
     */
    private static void seconds(int s) {
        for (int i = 0; i < s; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    // Robolectric registers manifest receivers by action only (no data scheme), so the
    // PACKAGE_ADDED receivers it registered are handed the broadcast directly.
    private void install(String pkg) {
        // Counting the receivers and asserting exactly one means a second registered PACKAGE_ADDED
        // receiver would fail the test instead of silently crediting the install twice.
        int n = 0;
        for (ShadowApplication.Wrapper w : shadowOf((Application) app).getRegisteredReceivers()) {
            if (w.intentFilter.hasAction(Intent.ACTION_PACKAGE_ADDED)) {
                // The package name travels in the intent data as a "package:" URI, which is the
                // form a real install broadcast takes.
                w.broadcastReceiver.onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
                n++;
            }
        }
        assertEquals(1, n);
    }

    /**
     * Counts the "Ads" log lines that end with the given ad unit, taken here as the number of
     * times that ad was shown.
     */
    private static int shown(String adUnit) {
        int n = 0;
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("Ads")) {
            n += l.msg.endsWith(adUnit) ? 1 : 0;
        }
        return n;
    }

    // Taps each row of an ad list (credits[p]: videos credited by row p) and collects the ad screens opened.
    private List<String> tapAll(Activity a, int[] credits) throws Exception {
        ListView lv = a.findViewById(R.id.lvVideoAds);
        List<String> screens = new ArrayList<>();
        // c holds the running total of expected video credits. For example, with credits
        // {1,1,1,0,...}, after row 2 the test expects 3 Video_view calls.
        for (int p = 0, c = 0; p < lv.getAdapter().getCount(); p++) {
            // performItemClick needs a row view, so the adapter builds a new one with no recycled
            // view.
            lv.performItemClick(lv.getAdapter().getView(p, null, lv), p, 0);
            final int want = c += credits[p];
            // The check is for equality with the running total, so a row that credits nothing
            // passes at once and any extra credit stalls until the timeout.
            until(() -> server.served(Constants.Video_view) == want);
            // Drains every activity started since the last tap and keeps each screen once, in the
            // order it first opened.
            for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
                // Strips everything up to the last dot, leaving the simple class name.
                String n = i.getComponent().getClassName().replaceAll(".*\\.", "");
                if (!screens.contains(n)) screens.add(n);
            }
        }
        return screens;
    }

    private String money() {
        // Formats the server balance the same way the app does, so the result can be compared with
        // the text on screen.
        return app.getString(R.string.rs) + Utils.getFormatAndTwoDigit(server.balance("U1001"));
    }

    private void homeKey() {
        // The system sends this broadcast with reason "homekey" when Home is pressed; idle() then
        // delivers it to the screens' registered home watchers.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void bannersShowAndCreditImpressionAndClick() throws Exception {
        HomeActivity a = home();
        double start = server.balance("U1001");
        nav(home.get(), R.id.nav_EarnMore);
        until(() -> Utils.isImpressionRun);
        assertEquals("Ad google-banner-1", ((TextView) a.banner1.getChildAt(0)).getText().toString());
        assertEquals("Ad google-banner-3", ((TextView) a.banner.getChildAt(0)).getText().toString());
        assertEquals(View.VISIBLE, a.button1.getVisibility());
        assertEquals(1, shown("google-interstitial-1"));
        // Two seconds of impression time should earn exactly one impression_view, after which
        // button1 is hidden.
        seconds(2);
        until(() -> server.served(Constants.impression_view) == 1);
        assertEquals(View.GONE, a.button1.getVisibility());
        a.banner1.getChildAt(0).performClick();
        // Pausing and resuming stands for leaving to the clicked ad and coming back; the click is
        // credited on the way back.
        home.pause().resume();
        until(() -> server.served(Constants.advertise_view) == 1 && money().equals(HomeActivity.tvMainBalance.getText().toString()));
        assertEquals(start + 0.35, server.balance("U1001"), 1e-9);
        // Five more seconds must not produce a second impression credit.
        seconds(5);
        assertEquals(1, server.served(Constants.impression_view));
    }

    @Test
    public void installAfterAdClickIsCreditedOnceWithItsType() throws Exception {
        HomeActivity a = home();
        double start = server.balance("U1001");
        Preferences.setKey1(""); // banner1 takes its Facebook id (key2)
        nav(home.get(), R.id.nav_EarnMore);
        until(() -> Utils.isImpressionRun);
        a.banner1.getChildAt(0).performClick();
        // The second install of the same package must not be credited again. Waiting for >= 2 and
        // then asserting == 2 makes a third credit fail the test.
        install("com.example.fb");
        install("com.example.fb");
        a.banner.getChildAt(0).performClick();
        install("com.example.gg");
        until(() -> server.served(Constants.AdsDownloadApplication) >= 2 && server.balance("U1001") == start + 4);
        assertEquals(2, server.served(Constants.AdsDownloadApplication));
        HashMap<String, String> p = new HashMap<>();
        p.put(Constants.user_unique_id, "U1001");
        // Reads the server's download list directly; the regex requires the two ads_type values in
        // the order of the clicks.
        String list = Utils.ResponsePostMethod(Constants.AppDownloadListAndroid, p);
        assertTrue(list, list.matches(".*\"ads_type\":\"facebook\".*\"ads_type\":\"google\".*"));
    }

    @Test
    public void clickLimitResetsDailyAndLeavingStopsImpression() throws Exception {
        HomeActivity a = home();
        nav(home.get(), R.id.nav_EarnMore);
        until(() -> Utils.isImpressionRun);
        // After one second of impression time the Home key must freeze the counter at 1.
        seconds(1);
        homeKey();
        assertEquals(1, Utils.impressionSecond);
        nav(home.get(), R.id.nav_EarnMore);
        until(() -> Utils.isImpressionRun);
        seconds(1);
        PowerManager pm = (PowerManager) app.getSystemService(Context.POWER_SERVICE);
        // Turning the screen off and then pausing must stop the impression the same way the Home
        // key does.
        shadowOf(pm).turnScreenOn(false);
        home.pause();
        assertEquals(1, Utils.impressionSecond);
        seconds(5);
        // Neither run reached the required time, so no impression is credited and button1 stays
        // hidden.
        assertEquals(0, server.served(Constants.impression_view));
        assertEquals(View.GONE, a.button1.getVisibility());

        shadowOf(pm).turnScreenOn(true);
        double start = server.balance("U1001");
        // The limit is already used up today (2 of 2, with today's date), so the click should go
        // to advertise_fack_view and earn nothing.
        Preferences.setMaxAdClick(2);
        Preferences.setDate(new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date()));
        Preferences.setCurrentClick(2);
        a.banner1.getChildAt(0).performClick();
        home.resume();
        until(() -> server.served(Constants.advertise_fack_view) == 1);
        // With a stored date in the past the count restarts, so this click is credited and the
        // counter becomes 1.
        Preferences.setDate("01-01-2000");
        a.banner1.getChildAt(0).performClick();
        home.pause().resume();
        until(() -> server.served(Constants.advertise_view) == 1);
        assertEquals(1, Preferences.getCurrentClick());
        assertEquals(start + 0.25, server.balance("U1001"), 1e-9);
    }

    @Test
    public void skipUserOnNewDeviceGetsTimedFullScreenAdUntilHome() throws Exception {
        Preferences.setIsSkipUser(true);
        home();
        seconds(480);
        int n = shown("google-interstitial-2");
        assertTrue(n > 0);
        seconds(4);
        assertTrue(shown("google-interstitial-2") > n);
        homeKey();
        n = shown("google-interstitial-2");
        seconds(60);
        assertEquals(n, shown("google-interstitial-2"));
    }

    @Test
    public void videoProvidersStartAndFinishedVideosAreCredited() throws Exception {
        HomeActivity a = home();
        nav(home.get(), R.id.nav_EarnMore);
        a.findViewById(R.id.btnVideo).performClick();
        ActivityController<VideoAdsActivity> c = Robolectric.buildActivity(VideoAdsActivity.class, shadowOf(a).getNextStartedActivity()).setup();
        double start = server.balance("U1001");
        // Ten rows, six of which credit a video, so the Video_view total goes to 6 and the balance
        // rises by 3.0.
        List<String> screens = tapAll(c.get(), new int[]{1, 1, 1, 0, 0, 0, 1, 0, 1, 0});
        assertEquals(Arrays.asList("VungleActivity", "AdColonyActivity", "NativeXActivity", "FyberActivity", "RewardedVideoActivity",
                "AppnextActivity", "AppLovinActivity", "StartAppActivity"), screens);
        // One row writes a single log line under its own tag, and the rows together open eight
        // distinct screens.
        assertEquals(1, ShadowLog.getLogsForTag("SuperSonic").size());
        // Pausing and resuming makes the list screen refresh the balance it shows from
        // preferences.
        c.pause().resume();
        until(() -> server.served(Constants.Video_view) == 6 && money().equals(Preferences.getMainBalance()));
        assertEquals(start + 3.0, server.balance("U1001"), 1e-9);
    }

    @Test
    public void offerwallProvidersOpenTheirWallsAndOfferInstallIsCredited() throws Exception {
        HomeActivity a = home();
        nav(home.get(), R.id.nav_EarnMore);
        a.findViewById(R.id.btnAppDownload).performClick();
        // Opening the offerwall screen must register one more home watcher, and destroying it
        // later must remove that watcher again.
        int watchers = ApiStandIn.homeWatchers();
        ActivityController<OfferwallAdsActivity> c = Robolectric.buildActivity(OfferwallAdsActivity.class, shadowOf(a).getNextStartedActivity()).setup();
        assertEquals(watchers + 1, ApiStandIn.homeWatchers());
        // All rows credit zero, so tapAll only collects the screens that open and does not wait
        // for any video credit.
        List<String> screens = tapAll(c.get(), new int[5]);
        assertEquals(Arrays.asList("TrialpayActivity", "OffersActivity", "SupersonicActivity", "NativeXActivity", "FyberActivity"), screens);
        double start = server.balance("U1001");
        // A package install after the offer taps is credited through Offer_Application_Download.
        install("com.example.offer");
        until(() -> server.served(Constants.Offer_Application_Download) == 1 && money().equals(Preferences.getMainBalance()));
        assertEquals(start + 3.0, server.balance("U1001"), 1e-9);
        c.pause().stop().destroy();
        assertEquals(watchers, ApiStandIn.homeWatchers());
    }
}
