/*
 * Shows a withdrawal screen with two tabs: a wallet list for sending a withdrawal request, and a
 * history of pending transfers. onCreate loads the wallet names through GetWalletList. Tapping a
 * row stores its name in SelectWallet and opens a dialog, whose OK button fills MobileNo and
 * Amount for RequestOperation to post. History is fetched by PendingTransferHistoryOperation,
 * either when the history tab opens with an empty list or on pull-to-refresh. Ad loading and the
 * home-press and screen-off handling share static flags in Utils, which this activity resets
 * before calling Utils.goHomeScreen.
 */
package com.sytaro.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sytaro.DiwaliSpecialApplication;
import com.sytaro.R;
import com.sytaro.adapter.WalletAdapter;
import com.sytaro.adapter.WalletHistoryAdapter;
import com.sytaro.utils.Constants;
import com.sytaro.utils.HomeWatcher;
import com.sytaro.utils.Preferences;
import com.sytaro.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that both tab buttons, btnRequest and btnHistory, are handled
 * by the single onClick method below.
 */
public class WalletWithdrawActivity extends AppCompatActivity implements View.OnClickListener {

    private Button btnRequest;
    private Button btnHistory;
    private LinearLayout llytWalletType;
    private ListView lvWallet, lvPenTraHistory;
    /**
     * Holds the wallet names in the order the server returned them. A row's position in lvWallet
     * is used as the index into this list, and each successful fetch replaces the whole list.
     */
    private ArrayList<String> walletType;
    /**
     * Holds one JSONObject per history entry. onClick fetches again whenever this list is empty,
     * so an empty or failed result is re-requested on every tap of the history tab.
     */
    private ArrayList<JSONObject> PenTraHistoryJObjList;
    /**
     * Carries the user's input from the dialog to RequestOperation, whose doInBackground reads
     * these fields on the worker thread. All three are cleared to empty strings only after a
     * successful request.
     */
    private String SelectWallet = "", MobileNo="", Amount = "";
    /**
     * Holds the request dialog last opened by openWalletTypeDialog. RequestOperation cancels it on
     * success, so the dialog must already be assigned before that task runs.
     */
    private Dialog dialog;
    private TextView tvNodataFound, tvNoWalletAvailable;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout banner, banner1;
    public Button button1;
    /**
     * Started in homeButtonClick and stopped in onDestroy, so it watches for home presses for the
     * whole life of the activity.
     */
    private HomeWatcher mHomeWatcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before findViews runs, because findViewById returns views
        // from the inflated content.
        setContentView(R.layout.activity_wallet_withdraw);

        setTitle(getString(R.string.WalletWithdraw));
        DiwaliSpecialApplication.getInstance().trackScreenView(getString(R.string.WalletWithdraw));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Must run before BannerAdLoad and swipeRefresh, which use banner, banner1, button1 and
        // swipeRefreshLayout; those fields are null until findViews assigns them.
        findViews();
        homeButtonClick();
        Utils.FullScreenAdLoad(3, 	getApplicationContext(), true);
        Utils.BannerAdLoad(8, banner, banner1, button1, getApplicationContext(), true);
        // The wallet list is requested only here. Pull-to-refresh reloads only the history, so a
        // wallet list that failed here is not fetched again while this activity lives.
        if (Utils.isNetworkAvailable(this, true)) {
            new GetWalletList().execute();
        }
        swipeRefresh();
    }

    @Override
    protected void onPause() {
        super.onPause();
        PowerManager powerManager =(PowerManager)getSystemService(Context.POWER_SERVICE);
        // A pause with the screen still on, such as another activity opening, changes nothing
        // here. Only a pause caused by the screen turning off resets the impression state and goes
        // home.
        boolean isScreenOn =powerManager.isScreenOn();
        if (!isScreenOn)
        {
            if(Utils.isImpressionRun)
            {
                // Clears the running flag and sets impressionSecond back to 1, the same reset that
                // the home-press listener performs.
                Utils.isImpressionRun=false;
                Utils.impressionSecond=1;
            }
            Utils.goHomeScreen();
        }
    }

    private void homeButtonClick() {
        mHomeWatcher= new HomeWatcher(getApplicationContext());
        // Short and long home presses run the same steps as a screen-off pause in onPause.
        mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                if(Utils.isImpressionRun)
                {
                    Utils.isImpressionRun=false;
                    Utils.impressionSecond=1;
                }
                Utils.goHomeScreen();
            }
            @Override
            public void onHomeLongPressed() {
                if(Utils.isImpressionRun)
                {
                    Utils.isImpressionRun=false;
                    Utils.impressionSecond=1;
                }
                Utils.goHomeScreen();
            }
        });
        mHomeWatcher.startWatch();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each banner is hidden only when both of its preference keys are empty: banner1 uses keys
        // 1 and 2, and banner uses keys 5 and 6. Because this check runs on every resume, a banner
        // already set to GONE is never made visible again here.
        if(Preferences.getKey1().isEmpty()&& Preferences.getKey2().isEmpty()) {
            banner1.setVisibility(View.GONE);
        }
        if(Preferences.getKey5().isEmpty()&&Preferences.getKey6().isEmpty()) {
            banner.setVisibility(View.GONE);
        }
        // checkFullscreen is true from resume until onDestroy sets it false; onPause leaves it
        // unchanged.
        Utils.checkFullscreen=true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mHomeWatcher.stopWatch();
        Utils.checkFullscreen=false;
    }

    private void findViews() {
        banner = (LinearLayout) findViewById(R.id.banner);
        banner1 = (LinearLayout) findViewById(R.id.banner1);
        button1 = (Button) findViewById(R.id.button1);

        // Both lists are created here, before any request is made, so the size checks in onClick
        // and in the tasks never see null.
        walletType = new ArrayList<String>();
        PenTraHistoryJObjList = new ArrayList<JSONObject>();

        btnRequest = (Button) findViewById(R.id.btnRequest);
        btnHistory = (Button) findViewById(R.id.btnHistory);
        llytWalletType = (LinearLayout) findViewById(R.id.llytWalletType);
        lvWallet = (ListView) findViewById(R.id.lvWallet);
        lvPenTraHistory = (ListView) findViewById(R.id.lvPenTraHistory);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        tvNodataFound = (TextView) findViewById(R.id.tvNodataFound);
        tvNoWalletAvailable = (TextView) findViewById(R.id.tvNoWalletAvailable);

        btnRequest.setOnClickListener(this);
        btnHistory.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        switch (item.getItemId()) {
            // The action bar Up arrow, enabled in onCreate, closes this activity instead of moving
            // to a parent screen.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void swipeRefresh() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (Utils.isNetworkAvailable(WalletWithdrawActivity.this, true)) {
                    // Mode "1" makes the task use this layout's refresh spinner rather than the
                    // blocking progress dialog.
                    new PendingTransferHistoryOperation("1").execute();
                } else {
                    // The swipe gesture has already started the spinner, so it is stopped here
                    // when there is no network and no task will stop it.
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
    }


    public void onClick(View v) {
        // The keyboard is hidden for any click; each branch below hides it again, using its own
        // button.
        Utils.keyBoardHide(btnRequest, WalletWithdrawActivity.this);
        if (v == btnRequest) {
            DiwaliSpecialApplication.getInstance().trackScreenView("Wallet " + getString(R.string.Request));
            Utils.keyBoardHide(btnRequest, WalletWithdrawActivity.this);
            // Switches the visible panel and swaps the white and main_color colours of the two
            // buttons, so the active tab always has a white background with main_color text.
            llytWalletType.setVisibility(View.VISIBLE);
            lvPenTraHistory.setVisibility(View.GONE);
            btnRequest.setBackgroundColor(getResources().getColor(R.color.colorWhite));
            btnHistory.setBackgroundColor(getResources().getColor(R.color.main_color));
            btnRequest.setTextColor(getResources().getColor(R.color.main_color));
            btnHistory.setTextColor(getResources().getColor(R.color.colorWhite));
        } else if (v == btnHistory) {
            DiwaliSpecialApplication.getInstance().trackScreenView("Wallet " + getString(R.string.History));
            Utils.keyBoardHide(btnHistory, WalletWithdrawActivity.this);
            llytWalletType.setVisibility(View.GONE);
            lvPenTraHistory.setVisibility(View.VISIBLE);
            btnHistory.setBackgroundColor(getResources().getColor(R.color.colorWhite));
            btnRequest.setBackgroundColor(getResources().getColor(R.color.main_color));
            btnHistory.setTextColor(getResources().getColor(R.color.main_color));
            btnRequest.setTextColor(getResources().getColor(R.color.colorWhite));
            // Once history has loaded, the tab reuses the cached list. Mode "0" shows the blocking
            // progress dialog while the list is fetched.
            if (PenTraHistoryJObjList.size() == 0) {
                if (Utils.isNetworkAvailable(WalletWithdrawActivity.this, true)) {
                    new PendingTransferHistoryOperation("0").execute();
                }
            }
        }
    }

    private void requestFocus(View view) {
        // The soft keyboard is forced visible only if the view actually took focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    private void openWalletTypeDialog() {
        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        // Sets the dialog width to 90% of the screen; for example, 1080 px wide gives (int) 972.0
        // = 972 px.
        int screenWidth = (int) (displaymetrics.widthPixels * 0.90);

        dialog = new Dialog(WalletWithdrawActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_wallet_request);
        // Back cannot dismiss the dialog, so it closes only through btnCancel or a successful
        // request.
        dialog.setCancelable(false);
        // A transparent window background lets the layout's own background and corners show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.getWindow().setLayout(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView tvTitleAlert = (TextView) dialog.findViewById(R.id.tvTitleAlert);
        tvTitleAlert.setText(SelectWallet);
        final EditText etMobileNo = (EditText) dialog.findViewById(R.id.etMobileNo);
        final EditText etAmount = (EditText) dialog.findViewById(R.id.etAmount);

        final Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
        Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobileNo = etMobileNo.getText().toString();
                Amount = etAmount.getText().toString();
                // The checks run in order and stop at the first failure: empty number, then length
                // other than 10, then empty amount. Length counts characters, so "98765" (5) and
                // "98765 43210" (11, with a space) are both rejected with the 10-digit toast.
                if(MobileNo.isEmpty()) {
                    Utils.ShowToast(WalletWithdrawActivity.this, getString(R.string.enter_mobileno));
                    requestFocus(etMobileNo);
                } else if(MobileNo.length()!=10){
                    Utils.ShowToast(WalletWithdrawActivity.this, getString(R.string.enter_mobileno10));
                    requestFocus(etMobileNo);
                } else	if(Amount.isEmpty()) {
                    Utils.ShowToast(WalletWithdrawActivity.this, getString(R.string.enter_amount));
                    requestFocus(etAmount);
                } else {
                    Utils.keyBoardHide(btnOk, WalletWithdrawActivity.this);
                    if (Utils.isNetworkAvailable(WalletWithdrawActivity.this, true)) {
                        // The dialog stays open while the request runs and closes only in
                        // RequestOperation.onPostExecute on success.
                        new RequestOperation().execute();
                    }
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    private class RequestOperation extends AsyncTask<Void, Void, String> {
        /**
         * Uses its own ProgressDialog rather than Utils.pdialog, and shows it before the request
         * starts.
         */
        ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(WalletWithdrawActivity.this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            HashMap<String, String> KeyParams = new HashMap<String, String>();
            // Sends the user id from Preferences along with the three dialog values held in the
            // shared fields.
            KeyParams.put(Constants.user_unique_id, Preferences.getUserId());
            KeyParams.put(Constants.mobile_no, MobileNo);
            KeyParams.put(Constants.amount, Amount);
            KeyParams.put(Constants.wallet_name, SelectWallet);
            return Utils.ResponsePostMethod(Constants.wallet_request, KeyParams);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                try {
                    JSONObject Response = new JSONObject(result);
                    // The flag is compared as the string "true". On success the dialog closes and
                    // the inputs are cleared; on failure the dialog stays open with the server's
                    // message, so the user can correct the input.
                    if (Response.getString(Constants.flag).equals("true")) {
                        dialog.cancel();
                        Toast.makeText(WalletWithdrawActivity.this, Response.getString(Constants.message), Toast.LENGTH_LONG).show();
                        SelectWallet = ""; MobileNo=""; Amount = "";
                    } else {
                        Toast.makeText(WalletWithdrawActivity.this, Response.getString(Constants.message), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(WalletWithdrawActivity.this, getString(R.string.scr_try_again), Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private class PendingTransferHistoryOperation extends AsyncTask<Void, Void, String> {
        /**
         * "0" means a blocking progress dialog and "1" means the swipe spinner. Any other value
         * shows no indicator in onPreExecute and dismisses nothing in onPostExecute.
         */
        private String typeRun;
        public PendingTransferHistoryOperation(String type){
            typeRun=type;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if(typeRun.equals("0"))
            {
                Utils.pdialog(WalletWithdrawActivity.this);
            }else if(typeRun.equals("1")) {
                swipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(true);
                    }
                });
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            HashMap<String, String> KeyParams = new HashMap<String, String>();
            KeyParams.put(Constants.user_unique_id, Preferences.getUserId());
            return Utils.ResponsePostMethod(Constants.Pending_History_Wallet, KeyParams);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // Stops the same indicator that onPreExecute started for this mode, before the
                // response is parsed.
                if(typeRun.equals("0"))
                {
                    Utils.pdialog_dismiss();
                } else if(typeRun.equals("1")) {
                    swipeRefreshLayout.setRefreshing(false);
                }

                try {
                    // The list is replaced before parsing, so a failed or false-flag response
                    // leaves it empty rather than holding old entries. The adapter is replaced
                    // only on success, and otherwise the list view is hidden by the size check
                    // below.
                    PenTraHistoryJObjList = new ArrayList<JSONObject>();
                    JSONObject Response = new JSONObject(result);
                    if (Response.getString(Constants.flag).equals("true")) {
                        JSONArray jRHistoryArr = Response.getJSONArray(Constants.data);
                        for (int i = 0; i < jRHistoryArr.length(); i++) {
                            PenTraHistoryJObjList.add(jRHistoryArr.getJSONObject(i));
                        }
                        WalletHistoryAdapter adapter = new WalletHistoryAdapter(WalletWithdrawActivity.this, PenTraHistoryJObjList);
                        lvPenTraHistory.setAdapter(adapter);
                    } else {
                        // The error toast appears only when the history panel is showing, so a
                        // load that finishes while the request panel is open stays silent.
                        if (llytWalletType.getVisibility() != View.VISIBLE) {
                            Toast.makeText(WalletWithdrawActivity.this, Response.getString(Constants.message), Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This runs even after a JSONException, so a failed or malformed response still
                // switches to the "no data" view. While the request panel shows, both stay hidden.
                if (PenTraHistoryJObjList.size() == 0) {
                    // Example: with 0 entries and the history tab open, llytWalletType is GONE, so
                    // tvNodataFound becomes VISIBLE and the list is GONE.
                    tvNodataFound.setVisibility(llytWalletType.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                    lvPenTraHistory.setVisibility(View.GONE);
                } else {
                    tvNodataFound.setVisibility(View.GONE);
                    // Example: with 3 entries and the request tab open, both tvNodataFound and the
                    // list stay GONE until the history tab is chosen.
                    lvPenTraHistory.setVisibility(llytWalletType.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Get wallet List Operation
    private class GetWalletList extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Blocks the screen with the shared Utils progress dialog, which onPostExecute
            // dismisses before parsing.
            Utils.pdialog(WalletWithdrawActivity.this);
        }

        @Override
        protected String doInBackground(Void... params) {
            HashMap<String, String> KeyParams = new HashMap<String, String>();
            KeyParams.put(Constants.user_unique_id, Preferences.getUserId());
            return Utils.ResponsePostMethod(Constants.Wallet_Name_List, KeyParams);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                Utils.pdialog_dismiss();
                try {
                    JSONObject Response = new JSONObject(result);
                    if (Response.getString(Constants.flag).equals("true")) {
                        // The list is replaced only when the flag is "true". On a false flag the
                        // previous list, empty after findViews, is kept and is still bound to a
                        // new adapter below.
                        walletType = new ArrayList<String>();
                        JSONArray wallNameArr = Response.getJSONArray(Constants.data);
                        for (int i = 0; i < wallNameArr.length(); i++) {
                            JSONObject jNameObj = wallNameArr.getJSONObject(i);
                            walletType.add(jNameObj.getString(Constants.name));
                        }
                    } else {
                        Toast.makeText(WalletWithdrawActivity.this, Response.getString(Constants.message), Toast.LENGTH_LONG).show();
                    }
                    WalletAdapter adapter = new WalletAdapter(WalletWithdrawActivity.this, walletType);
                    lvWallet.setAdapter(adapter);
                    // The listener is set again on every load. Its position indexes walletType,
                    // the same list the adapter was just built from, and the chosen name becomes
                    // the dialog title.
                    lvWallet.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                            SelectWallet = walletType.get(position);
                            openWalletTypeDialog();
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This also runs after a JSONException: an empty walletType shows
                // tvNoWalletAvailable. For example, a server data array with 2 names shows the
                // list and hides that text.
                if (walletType.size() > 0) {
                    lvWallet.setVisibility(View.VISIBLE);
                    tvNoWalletAvailable.setVisibility(View.GONE);
                } else {
                    lvWallet.setVisibility(View.GONE);
                    tvNoWalletAvailable.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
