package com.sytaro;

import static com.sytaro.ReportJobsTest.daysAgo;
import static com.sytaro.ApiStandIn.nav;
import static com.sytaro.ApiStandIn.signIn;
import static com.sytaro.ApiStandIn.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.sytaro.activity.BankWithdrawActivity;
import com.sytaro.activity.HomeActivity;
import com.sytaro.activity.WalletWithdrawActivity;
import com.sytaro.adapter.RechargeHistoryAdapter;
import com.sytaro.adapter.WithdrawHistoryAdapter;
import com.sytaro.utils.Constants;
import com.sytaro.utils.Utils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class RedeemJobsTest {
    private static final int[] FORM = {R.id.etBankName, R.id.etACNo, R.id.etIFSCCode, R.id.etAmount};
    private ApiServer server;
    private HomeActivity home;
    /**
     * Currency prefix read from resources and put in front of every amount expected below.
     */
    private String rs;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        signIn("U1001");
        home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("isFromNotification", "")).setup().get();
        rs = home.getString(R.string.rs);
    }

    @After
    public void tearDown() {
        ApiStandIn.stop();
    }

    /**
     * Opens Redeem, taps the given button, and builds the screen from the intent it started, so
     * the screen gets the extras the Redeem screen put on it.
     */
    private <T extends Activity> T open(int button, Class<T> cls) throws Exception {
        nav(home, R.id.nav_Redeem);
        home.findViewById(button).performClick();
        return Robolectric.buildActivity(cls, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    private static TextView tv(Object in, int id) {
        // Anything that is neither a View nor a Dialog is cast to Activity, so any other object
        // throws ClassCastException.
        return in instanceof View ? ((View) in).findViewById(id) : in instanceof Dialog ? ((Dialog) in).findViewById(id) : ((Activity) in).findViewById(id);
    }

    /**
     * values is indexed by ids, so passing fewer values than ids throws
     * ArrayIndexOutOfBoundsException.
     */
    private static void type(Object in, int[] ids, String... values) {
        for (int i = 0; i < ids.length; i++) {
            tv(in, ids[i]).setText(values[i]);
        }
    }

    private static void assertTexts(Object in, int[] ids, String... want) {
        for (int i = 0; i < ids.length; i++) {
            assertEquals(want[i], tv(in, ids[i]).getText().toString());
        }
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private void submitBank(BankWithdrawActivity a, String amount) throws Exception {
        // btnRequest brings up the request form first, and the clearing of the amount field marks
        // that the request has finished.
        a.findViewById(R.id.btnRequest).performClick();
        type(a, FORM, "HDFC", "5550001111", "HDFC0000123", amount);
        a.findViewById(R.id.btnSaveNext).performClick();
        until(() -> tv(a, R.id.etAmount).getText().length() == 0);
        assertEquals("Withdrawal request sent", toast());
        assertTexts(a, FORM, "", "", "", "");
        a.findViewById(R.id.btnHistory).performClick();
    }

    @Test
    public void bankWithdrawSendsRequestAndListsHistory() throws Exception {
        BankWithdrawActivity a = open(R.id.btnBankWithdraw, BankWithdrawActivity.class);
        submitBank(a, "25");
        // The balance starts at 77.35, and 77.35 minus 25 leaves 52.35.
        assertEquals(52.35, server.balance("U1001"), 1e-9);
        ListView lv = a.findViewById(R.id.lvPenTraHistory);
        until(() -> lv.getAdapter() != null);
        assertEquals(2, lv.getAdapter().getCount());
        // Amounts show two decimals, so "25" becomes rs + "25.00"; a pending request shows a
        // transfer amount of 0.00, and the new request is the second row.
        assertTexts(lv.getAdapter().getView(1, null, lv), new int[]{R.id.tvBankName, R.id.tvACNo, R.id.tvIFSCCode, R.id.tvDate, R.id.tvAmount,
                R.id.tvStatus, R.id.tvTransferAmount}, "HDFC", "5550001111", "HDFC0000123", daysAgo(0), rs + "25.00", "Pending", rs + "0.00");
        assertTexts(lv.getAdapter().getView(0, null, lv), new int[]{R.id.tvStatus, R.id.tvTransferAmount}, "Paid", rs + "30.00");
        submitBank(a, "5");
        // The history is not reloaded by the second submission; only the pull below brings the
        // third row.
        assertEquals(2, lv.getAdapter().getCount());
        SwipeRefreshLayout srl = pull(a);
        until(() -> lv.getAdapter().getCount() == 3);
        // The refresh indicator must be turned off once the list has loaded.
        assertFalse(srl.isRefreshing());

        WithdrawHistoryAdapter w = new WithdrawHistoryAdapter(a, new ArrayList<>(Arrays.asList(
                new JSONObject("{\"bank\":\"A\",\"account\":\"1\",\"ifsc_code\":\"I\",\"date\":\"/Date(0)/\",\"amount\":\"9\",\"status\":\"Paid\",\"transaction_amount\":\"9\"}"),
                new JSONObject("{\"bank\":\"B\",\"account\":\"2\",\"ifsc_code\":\"J\",\"date\":\"/Date(0)/\",\"amount\":\"4\",\"status\":\"Pending\"}"))));
        // Row 1 is bound onto row 0's recycled view and has no transaction_amount, so the transfer
        // field must be cleared instead of keeping the "9" from row 0.
        assertTexts(w.getView(1, w.getView(0, null, lv), lv), new int[]{R.id.tvBankName, R.id.tvTransferAmount}, "B", "");
    }

    /** Pulls the list of a withdraw screen down, as a swipe does. */
    private static SwipeRefreshLayout pull(Activity a) throws Exception {
        SwipeRefreshLayout srl = a.findViewById(R.id.swipe_refresh_layout);
        // The support library keeps the listener in the private field mListener, which is read
        // through reflection to call onRefresh as a swipe would.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(srl)).onRefresh();
        return srl;
    }

    @Test
    public void walletWithdrawSendsRequestAndListsHistory() throws Exception {
        WalletWithdrawActivity a = open(R.id.btnWalletWithdraw, WalletWithdrawActivity.class);
        ListView wallets = a.findViewById(R.id.lvWallet);
        until(() -> wallets.getAdapter() != null);
        // The wallet list has three entries, and the entry at index 1 is MobiCash, the one
        // tapWallet uses.
        assertEquals(3, wallets.getAdapter().getCount());
        assertTexts(wallets.getAdapter().getView(1, null, wallets), new int[]{R.id.tvWalletName}, "MobiCash");
        Dialog d = tapWallet(wallets, "9123456780", "15");
        until(() -> !d.isShowing());
        // The balance starts at 77.35, and 77.35 minus 15 leaves 62.35.
        assertEquals(62.35, server.balance("U1001"), 1e-9);
        a.findViewById(R.id.btnHistory).performClick();
        ListView lv = a.findViewById(R.id.lvPenTraHistory);
        until(() -> lv.getAdapter() != null);
        assertEquals(2, lv.getAdapter().getCount());
        assertTexts(lv.getAdapter().getView(1, null, lv), new int[]{R.id.tvWalletName, R.id.tvMobileNo, R.id.tvAmount, R.id.tvDate, R.id.tvStatus},
                "MobiCash", "9123456780", rs + "15.00", daysAgo(0), "Pending");
        a.findViewById(R.id.btnRequest).performClick();
        SwipeRefreshLayout srl = pull(a);
        // Going back to the request view and pulling makes a second Pending_History_Wallet
        // request, yet both the list and the no-data text stay hidden.
        until(() -> server.served(Constants.Pending_History_Wallet) == 2 && !srl.isRefreshing());
        assertEquals(View.GONE, lv.getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.tvNodataFound).getVisibility());
    }

    /**
     * Returns the dialog left open after OK, so the caller can watch it close or stay open.
     */
    private static Dialog tapWallet(ListView wallets, String mobile, String amount) {
        wallets.performItemClick(wallets.getAdapter().getView(1, null, wallets), 1, 0);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("MobiCash", tv(d, R.id.tvTitleAlert).getText().toString());
        type(d, new int[]{R.id.etMobileNo, R.id.etAmount}, mobile, amount);
        d.findViewById(R.id.btnOk).performClick();
        return d;
    }

    @Test
    public void redeemFormsRefuseBadInput() throws Exception {
        BankWithdrawActivity a = open(R.id.btnBankWithdraw, BankWithdrawActivity.class);
        int[] msgs = {R.string.enter_bankname, R.string.enter_ac_no, R.string.enter_ifsc_code, R.string.enter_amount};
        String[] values = {"HDFC", "5550001111", "HDFC0000123", "1000"};
        for (int i = 0; i < 4; i++) {
            // Each click with empty fields reports the first missing field and gives it focus, and
            // the loop then fills that field before the next click.
            a.findViewById(R.id.btnSaveNext).performClick();
            assertEquals(a.getString(msgs[i]), toast());
            assertTrue(a.findViewById(FORM[i]).isFocused());
            tv(a, FORM[i]).setText(values[i]);
        }
        a.findViewById(R.id.btnSaveNext).performClick();
        // 1000 is more than the balance, so the request is refused and all four values stay in the
        // form.
        until(() -> "Insufficient balance".equals(toast()));
        assertTexts(a, FORM, values);
        WalletWithdrawActivity w = open(R.id.btnWalletWithdraw, WalletWithdrawActivity.class);
        ListView wallets = w.findViewById(R.id.lvWallet);
        until(() -> wallets.getAdapter() != null);
        // A nine-digit number is refused on the device with enter_mobileno10, so no wallet request
        // is sent.
        Dialog d = tapWallet(wallets, "912345678", "10");
        assertEquals(w.getString(R.string.enter_mobileno10), toast());
        assertEquals(0, server.served(Constants.wallet_request));
        type(d, new int[]{R.id.etMobileNo, R.id.etAmount}, "9123456780", "1000");
        d.findViewById(R.id.btnOk).performClick();
        until(() -> "Insufficient balance".equals(toast()));
        assertTrue(d.isShowing());
        assertTexts(d, new int[]{R.id.etMobileNo, R.id.etAmount}, "9123456780", "1000");
        assertEquals(77.35, server.balance("U1001"), 1e-9);
        // With the server stopped the request fails, the try-again toast shows, and the dialog
        // stays open so the input can be sent again.
        ApiStandIn.stop();
        d.findViewById(R.id.btnOk).performClick();
        until(() -> w.getString(R.string.scr_try_again).equals(toast()));
        assertTrue(d.isShowing());
    }

    @Test
    public void rechargeDebitsBalanceAndRecordsOperatorAndType() throws Exception {
        nav(home, R.id.nav_Recharge);
        ((RadioGroup) home.findViewById(R.id.rgRechargeType)).check(R.id.rbPostpaid);
        ((Spinner) home.findViewById(R.id.spOperator)).setSelection(2);
        type(home, new int[]{R.id.etMobileNo, R.id.etAmount}, "9123456780", "20");
        home.findViewById(R.id.btnRecharge).performClick();
        until(() -> tv(home, R.id.etAmount).getText().length() == 0);
        assertEquals("Recharge successful", toast());
        // The balance shown on the Home screen and the server balance both drop from 77.35 to
        // 57.35 after the 20 recharge.
        assertEquals(rs + "57.35", HomeActivity.tvMainBalance.getText().toString());
        assertEquals(57.35, server.balance("U1001"), 1e-9);
        // ledger is a private list on ApiServer, read through reflection; its last entry is this
        // recharge, with the amount stored as 20.0.
        Field f = ApiServer.class.getDeclaredField("ledger");
        f.setAccessible(true);
        List<JSONObject> ledger = (List<JSONObject>) f.get(server);
        JSONObject e = ledger.get(ledger.size() - 1);
        assertEquals("9123456780 IDEAPOST postpaid 20.0", e.get("mobile_no") + " " + e.get("operator_name") + " " + e.get("recharge_type") + " " + e.get("amount"));
    }

    @Test
    public void rechargeTransactionListsHistoryRows() throws Exception {
        HashMap<String, String> p = new HashMap<>();
        p.put(Constants.user_unique_id, "U1001");
        p.put(Constants.mobile_number, "9123456780");
        p.put(Constants.operator_name, "VODAFONEPOST");
        p.put(Constants.recharge_type, "postpaid");
        p.put(Constants.amount, "10");
        // Posting the recharge directly, before the screen opens, gives the history two rows: an
        // existing AIRTEL row and this VODAFONEPOST one.
        Utils.ResponsePostMethod(Constants.Recharge, p);
        nav(home, R.id.nav_RechargeTransaction);
        RecyclerView rv = home.findViewById(R.id.rvRechargeHistory);
        until(() -> rv.getAdapter() != null);
        RecyclerView.Adapter adapter = rv.getAdapter();
        assertEquals(2, adapter.getItemCount());
        // The holder is created and bound by hand so each row can be read without depending on the
        // RecyclerView's layout.
        RecyclerView.ViewHolder h = adapter.createViewHolder(rv, 0);
        adapter.bindViewHolder(h, 0);
        // The mobile number is shown masked, keeping only 3210; the row dates from one day ago.
        assertTexts(h.itemView, new int[]{R.id.txtMobile, R.id.txtOperatorName, R.id.txtAmount, R.id.txtRemarks, R.id.txtDate},
                "******3210", "AIRTEL", rs + "5.00", "Success", daysAgo(1));
        adapter.bindViewHolder(h, 1);
        assertEquals("VODAFONEPOST", tv(h.itemView, R.id.txtOperatorName).getText().toString());
        assertNotNull(((ImageView) h.itemView.findViewById(R.id.imageView)).getDrawable());
        RecyclerView.Adapter r = new RechargeHistoryAdapter(home, new ArrayList<>(Arrays.asList(
                "{\"operator_name\":\"AIRTEL\",\"mobile_no\":\"9876543210\",\"remarks\":\"Success\"}", "{\"operator_name\":\"JIO\",\"remarks\":\"Failed\"}")));
        r.bindViewHolder(h, 0);
        r.bindViewHolder(h, 1);
        // The second record lacks mobile_no and is bound onto the same holder as the first, so the
        // number must come out empty instead of keeping the earlier one.
        assertTexts(h.itemView, new int[]{R.id.txtOperatorName, R.id.txtMobile, R.id.txtRemarks}, "JIO", "", "Failed");
    }
}
