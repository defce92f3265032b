/*
 * Robolectric tests of the home screen's report pages, run against an in-process ApiServer. setUp
 * starts the server, signs in user U1001, clicks the first video ad, runs one ad-app download task
 * and one offerwall download task, then waits for the server to count the matching requests before
 * building HomeActivity. Each test opens one report through nav, waits with until for the views to
 * change, and compares texts, which begin with the rs prefix, against fixed amounts. Two tests
 * reach into the server's private ledger and ads fields by reflection, so they depend on those
 * field names and types.
 */
package com.sytaro;

import static com.sytaro.ApiStandIn.nav;
import static com.sytaro.ApiStandIn.signIn;
import static com.sytaro.ApiStandIn.until;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sytaro.activity.HomeActivity;
import com.sytaro.activity.VideoAdsActivity;
import com.sytaro.utils.Constants;
import com.sytaro.utils.Preferences;
import com.sytaro.utils.Utils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ReportJobsTest {
    private ApiServer server;
    private HomeActivity home;
    /**
     * Currency prefix from R.string.rs, read once the activity exists; every money amount compared
     * below starts with it.
     */
    private String rs;

    @Before
    public void setUp() throws Exception {
        // Started first so the sign-in and the requests below have a server to reach; tearDown
        // stops it after each test.
        server = ApiStandIn.start();
        signIn("U1001");
        VideoAdsActivity video = Robolectric.buildActivity(VideoAdsActivity.class).setup().get();
        ListView lv = video.findViewById(R.id.lvVideoAds);
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        new Utils.AdsDownloadApp("com.demo.app", "Demo App", "google").execute();
        new Utils.OfferwallDownloadApp("com.offer.app", "Offer App").execute();
        // The three actions above are matched by three request kinds here; the test waits for
        // their sum to equal 3, and because it checks ==, a sum that went past 3 would never
        // satisfy the wait.
        until(() -> server.served(Constants.Video_view) + server.served(Constants.AdsDownloadApplication)
                + server.served(Constants.Offer_Application_Download) == 3);
        home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("isFromNotification", "")).setup().get();
        rs = home.getString(R.string.rs);
    }

    @After
    public void tearDown() {
        ApiStandIn.stop();
    }

    private String text(int id) {
        // findViewById gives null for an id not on the current screen, so a wrong id fails here
        // with a NullPointerException.
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private void assertTexts(int[] ids, String... want) {
        // Pairs ids[i] with want[i] and puts rs in front of each wanted value; want must be at
        // least as long as ids, or this throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < ids.length; i++) {
            assertEquals(rs + want[i], text(ids[i]));
        }
    }

    static String daysAgo(int d) {
        // Gives the date d days back in dd MMM yyyy form with US month names; d * 86400000L is
        // computed as a long, so even d = 30 (2592000000 ms) does not overflow int.
        return new SimpleDateFormat("dd MMM yyyy", Locale.US).format(new Date(System.currentTimeMillis() - d * 86400000L));
    }

    @Test
    public void yourTodayTaskShowsCountsAndJoiningDate() throws Exception {
        nav(home, R.id.nav_YourTodayTask);
        View panel = home.findViewById(R.id.llytTodayTask);
        // Checks the starting state, so the later wait proves the button press is what shows the
        // panel.
        assertEquals(View.GONE, panel.getVisibility());
        home.findViewById(R.id.btnYourTodayTask).performClick();
        until(() -> panel.getVisibility() == View.VISIBLE);
        assertEquals("Total Day 30", text(R.id.tvTotalDay));
        // The five counters are plain counts with no rs prefix, unlike the money amounts in the
        // other tests.
        int[] ids = {R.id.tvClickTotal, R.id.tvImpressionTotal, R.id.tvVideoTotal, R.id.tvAdDownloadAppTotal, R.id.tvAppDownloadApp};
        for (int id : ids) {
            assertEquals("1", text(id));
        }
        // Agrees with Total Day 30 above: the joining date is 30 days back.
        assertEquals(daysAgo(30), text(R.id.tvJoiningDate));
    }

    @Test
    public void todayEarningShowsTodaysTotals() throws Exception {
        // field returns the server's own list, so these two entries for U1001, dated now, change
        // what the server holds: income 1 and referral 2.
        List<JSONObject> ledger = field("ledger");
        ledger.add(new JSONObject().put("user", "U1001").put("kind", "income").put("amount", 1).put("date", System.currentTimeMillis()));
        ledger.add(new JSONObject().put("user", "U1001").put("kind", "referral").put("amount", 2).put("date", System.currentTimeMillis()));
        nav(home, R.id.nav_TodayEarning);
        until(() -> home.findViewById(R.id.llytTodayTask).getVisibility() == View.VISIBLE);
        // The six parts sum to 0.25+0.10+0.50+2.00+3.00+2.00 = 7.85, which is 1 below the total
        // 8.85, the same as the income entry of 1 added above.
        assertTexts(new int[]{R.id.tvClickTotal, R.id.tvImpression, R.id.tvVideo, R.id.tvAdDownloadAppTotal, R.id.tvAppDownloadApp,
                R.id.txtReferralIncome, R.id.tvTotalEarning}, "0.25", "0.10", "0.50", "2.00", "3.00", "2.00", "8.85");
    }

    @Test
    public void earningReportShowsAllTimeTotals() throws Exception {
        nav(home, R.id.nav_EarningReport);
        // A total still reading rs followed by 0 counts as not loaded yet, so a report whose real
        // total was zero would never pass this wait.
        until(() -> !text(R.id.txtTotalEarning).equals(rs + "0"));
        // The listed parts sum to 0.25+0.10+0.50+4.00+3.00+20.00 = 27.85, which leaves 100.00 of
        // the 127.85 total without a view of its own.
        assertTexts(new int[]{R.id.tvClickTotal, R.id.txtImpressionIncome, R.id.txtVideo, R.id.txtDownloadApp, R.id.txtAppDownloadApp,
                R.id.txtReferralIncome, R.id.txtTotalEarning}, "0.25", "0.10", "0.50", "4.00", "3.00", "20.00", "127.85");
    }

    @Test
    public void balanceSheetShowsIncomeWithdrawalsAndNewBalance() throws Exception {
        nav(home, R.id.nav_BalanceSheet);
        until(() -> !text(R.id.txtNewBalance).equals(rs + "0"));
        // New balance 87.85 = the 127.85 total earning from the earning report minus 30.00 bank
        // and 10.00 wallet withdrawals.
        assertTexts(new int[]{R.id.tvClickTotal, R.id.tvImpression, R.id.txtVideo, R.id.tvAdDownloadAppTotal, R.id.txtAppDownloadApp,
                        R.id.txtReferralIncome, R.id.txtBankWithdrawTotal, R.id.txtWalletWithdrawTotal, R.id.txtNewBalance},
                "0.25", "0.10", "0.50", "4.00", "3.00", "20.00", "30.00", "10.00", "87.85");
    }

    @Test
    public void redeemReportShowsRedeemTotalsAndAvailableBalance() throws Exception {
        nav(home, R.id.nav_RedeemReport);
        until(() -> !text(R.id.txtAvailableBalance).equals(rs + "0"));
        assertTexts(new int[]{R.id.txtRechargeTotal, R.id.txtBankWithdrawTotal, R.id.txtWalletWithdrawTotal, R.id.txtAvailableBalance},
                "5.00", "30.00", "10.00", "40.00");
    }

    @Test
    public void downloadReportListsAppsThenNoDataForAnotherUser() throws Exception {
        nav(home, R.id.nav_DownloadReport);
        ListView lv = home.findViewById(R.id.lvAdsApp);
        until(() -> lv.getAdapter() != null);
        assertEquals(3, lv.getAdapter().getCount());
        // Expected order: the download dated four days back comes first, then setUp's two
        // downloads from today; only column 3, the amount, carries the rs prefix.
        String[][] rows = {{"Example Game", "google", daysAgo(4), "2.00"}, {"Demo App", "google", daysAgo(0), "2.00"},
                {"Offer App", "offerwall", daysAgo(0), "3.00"}};
        int[] ids = {R.id.tvAppName, R.id.tvAdsType, R.id.tvDate, R.id.tvAmount};
        for (int r = 0; r < 3; r++) {
            View row = lv.getAdapter().getView(r, null, lv);
            for (int c = 0; c < 4; c++) {
                assertEquals((c == 3 ? rs : "") + rows[r][c], ((TextView) row.findViewById(ids[c])).getText().toString());
            }
        }
        assertEquals(View.VISIBLE, home.findViewById(R.id.llytAdsApp).getVisibility());
        // U1002 has no downloads, so reopening the same page must show the no-data view and hide
        // the list.
        signIn("U1002");
        nav(home, R.id.nav_DownloadReport);
        until(() -> home.findViewById(R.id.tvNodataFound).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, home.findViewById(R.id.llytAdsApp).getVisibility());
    }

    @Test
    public void reportRepliesStoreAdSecondsAndKeys() throws Exception {
        JSONObject ads = field("ads");
        // key1 is compared as its array's JSON text, so the string the app stores must match that
        // serialisation exactly.
        String key1 = ads.getJSONArray("key1").toString();
        for (int id : new int[]{R.id.nav_EarningReport, R.id.nav_BalanceSheet, R.id.nav_RedeemReport}) {
            // Reset before every report so the wait and the asserts can pass only if that report's
            // reply stored the values again.
            Preferences.setMinSecond(0);
            Preferences.setMaxSecond(0);
            Preferences.setKey1("");
            Preferences.setKey2("");
            Preferences.setKey5("");
            Preferences.setKey8("");
            nav(home, id);
            // The other values are asserted right after this wait, so the test relies on them
            // being stored no later than MaxSecond.
            until(() -> Preferences.getMaxSecond() == 4000);
            assertEquals(2000, Preferences.getMinSecond());
            assertEquals(key1, Preferences.getKey1());
            assertEquals("[\"facebook-banner-1\"]", Preferences.getKey2());
            assertEquals("[\"google-banner-3\"]", Preferences.getKey5());
            assertEquals("[\"facebook-interstitial-2\"]", Preferences.getKey8());
        }
    }

    @SuppressWarnings("unchecked")
    private <T> T field(String name) throws Exception {
        Field f = ApiServer.class.getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(server);
    }
}
