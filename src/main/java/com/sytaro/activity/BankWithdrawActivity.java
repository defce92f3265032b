/*
 * Lets the user request a bank withdrawal and view past withdrawals on one screen with two tabs.
 * The request tab validates bank name, account number, IFSC code and amount, then posts them with
 * the user id to the withdrawal endpoint; the history tab shows a list fetched once while it is
 * empty and again on swipe-to-refresh. Both requests are AsyncTasks that read and write the
 * activity's fields on the main thread around a background post. Around them, onCreate loads ads,
 * onResume hides banners whose Preferences keys are empty, and a home press or a pause with the
 * screen off resets the Utils impression state and calls Utils.goHomeScreen.
 */
package com.sytaro.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.sytaro.DiwaliSpecialApplication;
import com.sytaro.R;
import com.sytaro.adapter.WithdrawHistoryAdapter;
import com.sytaro.utils.Constants;
import com.sytaro.utils.HomeWatcher;
import com.sytaro.utils.Preferences;
import com.sytaro.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BankWithdrawActivity extends AppCompatActivity implements View.OnClickListener {

    private Button btnRequest, btnHistory, btnSaveNext;
    private ScrollView scrollRequest;
    private EditText etBankName, etACNo, etIFSCCode, etAmount;
    private ListView lvPenTraHistory;
    /**
     * Captured from the form on a valid save press and read by the request task's background step;
     * user_password is posted with them, but this class only ever assigns it an empty string.
     */
    private String BankName = "", ACNo = "", IFSCCode = "", Amount = "", user_password = "";
    private String FileNameHistory = "", FileNameReqVeri = "";
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView tvNodataFound;
    /**
     * Holds the last fetched history rows; each fetch replaces it with a new list, so a failed
     * fetch leaves it empty and the next history tab press fetches again.
     */
    private ArrayList<JSONObject> PenTraHistoryJObjList;
    private LinearLayout banner,banner1;
    public Button button1;
    /**
     * Watches home presses from creation until onDestroy stops it; startWatch and stopWatch must
     * stay paired.
     */
    private HomeWatcher mHomeWatcher;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bankwithdraw);

        setTitle(getString(R.string.WalletWithdraw));
        DiwaliSpecialApplication.getInstance().trackScreenView(getString(R.string.WalletWithdraw));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        findViews();
        homeButtonClick();
        // Ads load once per creation; whether the banners stay visible is decided later, in
        // onResume, from the stored Preferences keys.
        Utils.FullScreenAdLoad(3, getApplicationContext(),true);
        Utils.BannerAdLoad(8, banner,banner1,button1, getApplicationContext(),true);
        swipeRefresh();
    }
    @Override
    protected void onPause() {
        super.onPause();
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // Only a pause with the screen off counts as leaving; an ordinary pause, such as opening
        // another screen, does nothing here.
        boolean isScreenOn = powerManager.isScreenOn();
        if (!isScreenOn) {
            // A running impression is stopped and its counter reset to 1 before going home, the
            // same steps the home-press listener takes.
            if (Utils.isImpressionRun) {
                Utils.isImpressionRun = false;
                Utils.impressionSecond = 1;
            }
            Utils.goHomeScreen();
        }
    }
    private void homeButtonClick(){
        mHomeWatcher = new HomeWatcher(getApplicationContext());
        // Short and long home presses are handled identically.
        mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                if (Utils.isImpressionRun) {
                    Utils.isImpressionRun = false;
                    Utils.impressionSecond = 1;
                }
                Utils.goHomeScreen();
            }
            @Override
            public void onHomeLongPressed() {
                if (Utils.isImpressionRun) {
                    Utils.isImpressionRun = false;
                    Utils.impressionSecond = 1;
                }
                Utils.goHomeScreen();
            }
        });
        mHomeWatcher.startWatch();
    }
    @Override
    public void onResume() {
        super.onResume();
        // banner1 hides only when key1 and key2 are both empty, and banner only when key5 and key6
        // are both empty; these are the values the push service's balance refresh writes. Nothing
        // here makes a hidden banner visible again.
        if(Preferences.getKey1().isEmpty() && Preferences.getKey2().isEmpty()){
            banner1.setVisibility(View.GONE);
        }
        if(Preferences.getKey5().isEmpty() && Preferences.getKey6().isEmpty())
            banner.setVisibility(View.GONE);
        // checkFullscreen stays true from each resume until onDestroy sets it back to false.
        Utils.checkFullscreen = true;
        Utils.onCloseMethod();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        mHomeWatcher.stopWatch();
        Utils.checkFullscreen = false;
    }
    private void findViews() {

        banner = (LinearLayout) findViewById(R.id.banner);
        banner1 = (LinearLayout) findViewById(R.id.banner1);
        button1 = (Button) findViewById(R.id.button1);
        PenTraHistoryJObjList = new ArrayList<>();

        btnRequest = (Button) findViewById(R.id.btnRequest);
        btnHistory = (Button) findViewById(R.id.btnHistory);

        scrollRequest = (ScrollView) findViewById(R.id.scrollRequest);
        etBankName = (EditText) findViewById(R.id.etBankName);
        etACNo = (EditText) findViewById(R.id.etACNo);
        etIFSCCode = (EditText) findViewById(R.id.etIFSCCode);
        etAmount = (EditText) findViewById(R.id.etAmount);
        btnSaveNext = (Button) findViewById(R.id.btnSaveNext);
        lvPenTraHistory = (ListView) findViewById(R.id.lvPenTraHistory);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        tvNodataFound = (TextView) findViewById(R.id.tvNodataFound);

        btnRequest.setOnClickListener(this);
        btnHistory.setOnClickListener(this);
        btnSaveNext.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void swipeRefresh() {

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // A swipe uses type "1", which shows the layout's own spinner instead of a dialog;
                // with no network the spinner is stopped at once so it does not keep spinning.
                if (Utils.isNetworkAvailable(BankWithdrawActivity.this, true)) {
                    new PendingTransferHistoryOperation("1").execute();
                } else
                    swipeRefreshLayout.setRefreshing(false);
            }
        });
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden for any click before the branch runs.
        Utils.keyBoardHide(btnRequest, BankWithdrawActivity.this);

        if (v == btnRequest) {
            Utils.keyBoardHide(btnRequest, BankWithdrawActivity.this);
            scrollRequest.setVisibility(View.VISIBLE);
            lvPenTraHistory.setVisibility(View.GONE);

            // The selected tab gets a white background with main-colour text and the other tab the
            // reverse.
            btnRequest.setBackgroundColor(getResources().getColor(R.color.colorWhite));
            btnHistory.setBackgroundColor(getResources().getColor(R.color.main_color));

            btnRequest.setTextColor(getResources().getColor(R.color.main_color));
            btnHistory.setTextColor(getResources().getColor(R.color.colorWhite));
        } else if (v == btnHistory) {
            Utils.keyBoardHide(btnHistory, BankWithdrawActivity.this);
            scrollRequest.setVisibility(View.GONE);
            lvPenTraHistory.setVisibility(View.VISIBLE);

            btnHistory.setBackgroundColor(getResources().getColor(R.color.colorWhite));
            btnRequest.setBackgroundColor(getResources().getColor(R.color.main_color));

            btnHistory.setTextColor(getResources().getColor(R.color.main_color));
            btnRequest.setTextColor(getResources().getColor(R.color.colorWhite));

            // The tab fetches only while the list is empty; after that, new rows come from
            // swipe-to-refresh.
            if (PenTraHistoryJObjList.size() == 0) {
                if (Utils.isNetworkAvailable(BankWithdrawActivity.this, true)) {
                    new PendingTransferHistoryOperation("0").execute();
                }

            }

        } else if (v == btnSaveNext) {
            BankName = etBankName.getText().toString();
            ACNo = etACNo.getText().toString();
            IFSCCode = etIFSCCode.getText().toString();
            Amount = etAmount.getText().toString();

            // Fields are checked in form order and only the first empty one is reported. For
            // example, with a bank name but no account number, the account toast shows and the
            // account field takes focus, while IFSC and amount are not checked yet.
            if (BankName.isEmpty()) {
                Utils.ShowToast(getApplicationContext(), getString(R.string.enter_bankname));
                requestFocus(etBankName);
            } else if (ACNo.isEmpty()) {
                Utils.ShowToast(getApplicationContext(), getString(R.string.enter_ac_no));
                requestFocus(etACNo);
            } else if (IFSCCode.isEmpty()) {
                Utils.ShowToast(getApplicationContext(), getString(R.string.enter_ifsc_code));
                requestFocus(etIFSCCode);
            } else if (Amount.isEmpty()) {
                Utils.ShowToast(getApplicationContext(), getString(R.string.enter_amount));
                requestFocus(etAmount);
            } else {
                Utils.keyBoardHide(btnSaveNext, BankWithdrawActivity.this);
                /*Send withdrawal request*/
                if (Utils.isNetworkAvailable(BankWithdrawActivity.this, true)) {
                    // The endpoint is stored in FileNameReqVeri before the task starts because the
                    // task's background step reads it from there.
                    FileNameReqVeri = Constants.withdrawal;
                    new RequestVerificationOperation().execute();

                }
            }
        }
    }


    private void requestFocus(View view) {
        // The keyboard is forced visible only if the view actually took focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /*...............................RequestVerificationOperation..................................*/
    private class RequestVerificationOperation extends AsyncTask<Void, Void, String> {

        /**
         * Made non-cancelable so the form can't be changed or sent again while the request runs.
         */
        ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(BankWithdrawActivity.this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        protected String doInBackground(Void... params) {

            // Runs in the background but reads the activity's fields, which the click handler set
            // just before execute.
            HashMap<String, String> KeyParams = new HashMap<>();
            KeyParams.put(Constants.user_unique_id, Preferences.getUserId());
            KeyParams.put(Constants.account, ACNo);
            KeyParams.put(Constants.amount, Amount);
            KeyParams.put(Constants.bank, BankName);
            KeyParams.put(Constants.ifsc_code, IFSCCode);
            KeyParams.put(Constants.user_password, user_password);

            return Utils.ResponsePostMethod(FileNameReqVeri, KeyParams);

        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                // The dialog is closed before parsing so it goes away even when the response can't
                // be parsed.
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }

                try {
                    JSONObject Response = new JSONObject(result);
                    // Only a flag of exactly "true" counts as success; the form and stored values
                    // are then cleared so another request needs fresh input. Any other flag shows
                    // the server's message and keeps the input for correction.
                    if (Response.getString(Constants.flag).equals("true")) {
                        Toast.makeText(getApplicationContext(), Response.getString(Constants.message), Toast.LENGTH_LONG).show();

                        BankName = "";
                        ACNo = "";
                        IFSCCode = "";
                        Amount = "";
                        user_password = "";
                        etBankName.setText("");
                        etACNo.setText("");
                        etIFSCCode.setText("");
                        etAmount.setText("");

                    } else {
                        Toast.makeText(getApplicationContext(), Response.getString(Constants.message), Toast.LENGTH_LONG).show();

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Reached when the response can't be parsed or lacks the flag or message; the
                    // user sees the generic try-again toast.
                    Toast.makeText(getApplicationContext(), getString(R.string.scr_try_again), Toast.LENGTH_LONG).show();
                }
            } catch (Exception e)

            {
                e.printStackTrace();

            }


        }


    }/*...............................RequestVerificationOperation..................................*/

    private class PendingTransferHistoryOperation extends AsyncTask<Void, Void, String> {

        /**
         * "0" marks a fetch from the history tab and shows Utils.pdialog, "1" marks a swipe
         * refresh and shows the layout's spinner; any other value shows no indicator.
         */
        private String typeRun;

        public PendingTransferHistoryOperation(String type) {
            this.typeRun = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (typeRun.equals("0"))
                Utils.pdialog(BankWithdrawActivity.this);
            else if (typeRun.equals("1")) {
                // Posted to the layout's message queue rather than called directly, so it runs
                // after the current work on the main thread.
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

            HashMap<String, String> KeyParams = new HashMap<>();
            KeyParams.put(Constants.user_unique_id, Preferences.getUserId());
            return Utils.ResponsePostMethod(Constants.withdrawal_History, KeyParams);

        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {

                // The indicator matching the type is closed first, so it goes away whatever the
                // response holds.
                if (typeRun.equals("0"))
                    Utils.pdialog_dismiss();
                else if (typeRun.equals("1"))
                    swipeRefreshLayout.setRefreshing(false);


                try {
                    // A fresh list is made before parsing; if parsing fails, it stays empty and
                    // the empty-state branch below runs.
                    PenTraHistoryJObjList = new ArrayList<JSONObject>();

                    JSONObject Response = new JSONObject(result);
                    if (Response.getString(Constants.flag).equals("true")) {
                        // Every object in the data array is copied in order, and a new adapter
                        // replaces the previous one on each success.
                        JSONArray jRHistoryArr = Response.getJSONArray(Constants.data);

                        for (int i = 0; i < jRHistoryArr.length(); i++) {
                            PenTraHistoryJObjList.add(jRHistoryArr.getJSONObject(i));
                        }


                        WithdrawHistoryAdapter adapter = new WithdrawHistoryAdapter(BankWithdrawActivity.this, PenTraHistoryJObjList);
                        lvPenTraHistory.setAdapter(adapter);
                    } else {
                        // A failure message is shown only while the history tab is open, so a
                        // fetch that ends after the user switched back to the form stays silent.
                        if (scrollRequest.getVisibility() != View.VISIBLE)
                            Toast.makeText(getApplicationContext(), Response.getString(Constants.message), Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // While the request form shows, the list and the "no data" text both stay hidden.
                if (PenTraHistoryJObjList.size() == 0) {
                    tvNodataFound.setVisibility(scrollRequest.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                    lvPenTraHistory.setVisibility(View.GONE);
                } else {
                    tvNodataFound.setVisibility(View.GONE);
                    lvPenTraHistory.setVisibility(scrollRequest.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                }


            } catch (Exception e)

            {
                e.printStackTrace();
            }


        }


    }

}
