/*
 * Robolectric tests drive the signed-in HomeActivity through its drawer and check the info screens
 * against the ApiServer from ApiStandIn.start(). The screens covered are notifications, messages,
 * queries and their history, the group tree, and the terms and privacy pages. Every test starts
 * that server and signs in as U1001 before the activity is built, and stops the server afterwards.
 * Screens are reached with nav, read back through shown, and rows waits with until for a list to
 * fill before reading it, because the lists fill only after the call that opens them has returned.
 */
package com.sytaro;

import static com.sytaro.ApiStandIn.nav;
import static com.sytaro.ApiStandIn.signIn;
import static com.sytaro.ApiStandIn.until;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sytaro.activity.HomeActivity;
import com.sytaro.activity.QueryHistoryActivity;
import com.sytaro.fragment.AdvanceNetworkFragment;
import com.sytaro.fragment.NetworkFragment;
import com.sytaro.utils.Constants;
import com.sytaro.utils.Preferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class InfoJobsTest {
    private ApiServer server;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        signIn("U1001");
        home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("isFromNotification", "")).setup().get();
    }

    @After
    public void tearDown() {
        ApiStandIn.stop();
    }

    /**
     * The fragment is looked up afresh on each call because tapping a member or pressing back puts
     * a different fragment in nav_contentframe.
     */
    private Fragment shown() {
        return home.getSupportFragmentManager().findFragmentById(R.id.nav_contentframe);
    }

    private View open(int item) {
        nav(home, item);
        return shown().getView();
    }

    /** The texts of a list's rows once it shows `count` of them, each as "text #RRGGBB|". */
    private String rows(ViewGroup list, int text, int count) throws InterruptedException {
        // Blocks until exactly count children exist; a list that settles on another count leaves
        // until to decide what happens, and reading earlier could hit missing children.
        until(() -> list.getChildCount() == count);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < count; i++) {
            TextView t = list.getChildAt(i).findViewById(text);
            // Masking with 0xFFFFFF drops the alpha byte so the colour prints as six hex digits;
            // an opaque black text colour, 0xFF000000, becomes " #000000|".
            s.append(t.getText()).append(String.format(" #%06X|", t.getCurrentTextColor() & 0xFFFFFF));
        }
        return s.toString();
    }

    @Test
    public void notificationsThenOwnMessages() throws Exception {
        assertEquals("Welcome! Earn by viewing and clicking ads every day. #000000|Redeem requests are paid within 3 working days. #000000|",
                rows(shown().getView().findViewById(R.id.lvNotification), R.id.tvName, 2));
        // The Message item lists only this user's own message, in a colour different from the
        // general notifications.
        assertEquals("Asha, your referral bonus has been credited. #1565C0|",
                rows(open(R.id.nav_Message).findViewById(R.id.lvNotification), R.id.tvName, 1));
    }

    @Test
    public void querySentThenHistoryListsQuestionsAndAnswers() throws Exception {
        View v = open(R.id.nav_Query);
        EditText et = v.findViewById(R.id.etQuery);
        et.setText(" Why is my click not credited? ");
        v.findViewById(R.id.btnSend).performClick();
        // The field is cleared only when sending finishes, so an empty field is the signal to read
        // the toast.
        until(() -> et.length() == 0);
        assertEquals("Your query has been sent", ShadowToast.getTextOfLatestToast());
        v.findViewById(R.id.btnQueryHistory).performClick();
        // The history activity is built from the intent the button started, so it gets whatever
        // extras the query screen put on it.
        QueryHistoryActivity q = Robolectric.buildActivity(QueryHistoryActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // The new query has no answer yet, so its answer row is "A: " followed by an empty text,
        // which gives the double space.
        assertEquals("Q: When is my bank withdrawal paid? #000000|A: Within 3 working days of the request. #E65100|"
                        + "Q: Why is my click not credited? #000000|A:  #E65100|",
                rows(q.findViewById(R.id.lvQueryHistory), R.id.tvHelp, 4));
    }

    @Test
    public void historyRefreshStoppedByARecordWithoutAnswerShowsTheRowsRead() throws Exception {
        QueryHistoryActivity q = Robolectric.buildActivity(QueryHistoryActivity.class).setup().get();
        ListView lv = q.findViewById(R.id.lvQueryHistory);
        rows(lv, R.id.tvHelp, 2);
        // Port 0 lets the system choose a free port; every path returns one complete record and
        // one record that has no help_A.
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.createContext("/", x -> {
            byte[] b = "{\"flag\":\"true\",\"data\":[{\"help_Q\":\"Paid?\",\"help_A\":\"Yes\"},{\"help_Q\":\"When?\"}]}".getBytes();
            x.sendResponseHeaders(200, b.length);
            x.getResponseBody().write(b);
            x.close();
        });
        s.start();
        // Pointing Constants.MainUrl at this server makes the refresh request go there instead of
        // to the ApiServer.
        Constants.MainUrl = "http://127.0.0.1:" + s.getAddress().getPort() + "/";
        q.findViewById(R.id.ibtnRefresh).performClick();
        // Three rows, not four: the question without an answer is still shown, and no answer row
        // follows it.
        assertEquals("Q: Paid? #000000|A: Yes #E65100|Q: When? #000000|", rows(lv, R.id.tvHelp, 3));
        s.stop(0);
    }

    @Test
    public void emptyQueryNotSentAndHistoryWithoutQueriesShowsNoData() throws Exception {
        View v = open(R.id.nav_Query);
        ((EditText) v.findViewById(R.id.etQuery)).setText("   ");
        v.findViewById(R.id.btnSend).performClick();
        // The condition is never true, so the looper idles for the full 300 and any stray request
        // would have time to reach the server.
        ApiStandIn.idleUntil(() -> false, 300);
        assertEquals(0, server.served(Constants.add));
        assertEquals(home.getString(R.string.enter_query), ShadowToast.getTextOfLatestToast());
        // U1003 has no queries, so the history request returns nothing and the no-data panel
        // replaces the list.
        Preferences.setUserId("U1003");
        v.findViewById(R.id.btnQueryHistory).performClick();
        QueryHistoryActivity q = Robolectric.buildActivity(QueryHistoryActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        until(() -> server.served(Constants.report) == 1 && q.findViewById(R.id.llytNodata).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, q.findViewById(R.id.lvQueryHistory).getVisibility());
    }

    @Test
    public void myGroupTotalsMemberGroupAndBack() throws Exception {
        View v = open(R.id.nav_MyGroup);
        RecyclerView list = v.findViewById(R.id.networkListView);
        assertTrue(rows(list, R.id.tvUserName, 1).startsWith("Ravi Kumar"));
        // The total reads 2 while only one row is listed, so it is not taken from the row count.
        assertEquals("2", ((TextView) v.findViewById(R.id.tvTotalUser)).getText().toString());
        list.getChildAt(0).performClick();
        // The view is checked too because right after the tap the new fragment may not have
        // created its view yet.
        until(() -> shown() instanceof AdvanceNetworkFragment && shown().getView() != null);
        View a = shown().getView();
        assertTrue(rows(a.findViewById(R.id.networkListView), R.id.tvUserName, 1).startsWith("Meena Shah"));
        assertEquals("1", ((TextView) a.findViewById(R.id.tvTotalUser)).getText().toString());
        // A down event and an up event together make one full back press.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        until(() -> shown() instanceof NetworkFragment && shown().getView() != null);
        assertTrue(rows(shown().getView().findViewById(R.id.networkListView), R.id.tvUserName, 1).startsWith("Ravi Kumar"));
    }

    @Test
    public void advanceNetworkTotalCountsNullOrMissingUserCountAsZero() {
        AdvanceNetworkFragment f = new AdvanceNetworkFragment();
        // The user counts here are 3, null and absent; the total must still come out as 6 without
        // the null and absent entries breaking the parse.
        f.setNetworkList(new ArrayList<>(Arrays.asList("{\"user_name\":\"A\",\"mobile_no\":\"1\",\"user_count\":3}",
                "{\"user_name\":\"B\",\"mobile_no\":\"2\",\"user_count\":null}", "{\"user_name\":\"C\",\"mobile_no\":\"3\"}")));
        home.getSupportFragmentManager().beginTransaction().replace(R.id.nav_contentframe, f).commitNow();
        assertEquals("6", ((TextView) f.getView().findViewById(R.id.tvTotalUser)).getText().toString());
        // Detaching and then attaching again rebuilds the view, and the total must stay 6 rather
        // than adding the list a second time.
        home.getSupportFragmentManager().beginTransaction().detach(f).commitNow();
        home.getSupportFragmentManager().beginTransaction().attach(f).commitNow();
        assertEquals("6", ((TextView) f.getView().findViewById(R.id.tvTotalUser)).getText().toString());
    }

    @Test
    public void termsAndPrivacyLoadTheirLinks() throws Exception {
        int[] items = {R.id.nav_TermsCondition, R.id.nav_PrivacyAndPolicy};
        String[] pages = {"terms", "privacy"};
        for (int i = 0; i < 2; i++) {
            // Each drawer item is expected to load server.url() followed by its page name into the
            // WebView.
            assertEquals(server.url() + pages[i], shadowOf((WebView) open(items[i]).findViewById(R.id.webView)).getLastLoadedUrl());
        }
    }
}
