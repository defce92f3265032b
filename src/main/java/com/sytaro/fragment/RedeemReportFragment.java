/*
 * Shows a user's redeem totals. The view opens with every amount at zero. If the network check
 * passes, a background POST sends the stored user id to the redeem-report endpoint, and the reply
 * fills four currency labels. Whatever the reply's flag says, it may also refresh the ad-second
 * limits and several key arrays held in Preferences. Resume and destroy toggle the static
 * Utils.checkFullscreen flag, which the other report fragments set the same way.
 */
package com.sytaro.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.sytaro.R;
import com.sytaro.utils.Constants;
import com.sytaro.utils.Preferences;
import com.sytaro.utils.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RedeemReportFragment extends Fragment implements View.OnClickListener {
    /**
     * Each label is bound in findViews and always shows the R.string.rs text followed by an
     * amount.
     */
    private TextView txtAvailableBalance;
    private TextView txtRechargeTotal;
    private TextView txtBankWithdrawTotal;
    private TextView txtWalletWithdrawTotal;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_redeem_report, container, false);
        findViews(view);
        // The request runs only when the network check passes; otherwise the labels keep the zero
        // placeholders set in findViews.
        if (Utils.isNetworkAvailable(getActivity(), true)) {
            new EarningReportOperation().execute();
        }
        return view;
    }

    private void findViews(View view) {
        txtAvailableBalance = (TextView) view.findViewById(R.id.txtAvailableBalance);
        txtRechargeTotal = (TextView) view.findViewById(R.id.txtRechargeTotal);
        txtBankWithdrawTotal = (TextView) view.findViewById(R.id.txtBankWithdrawTotal);
        txtWalletWithdrawTotal = (TextView) view.findViewById(R.id.txtWalletWithdrawTotal);

        // Placeholders, so a skipped or failed request leaves R.string.rs followed by 0 rather
        // than an empty label.
        txtAvailableBalance.setText(getString(R.string.rs) + "0");
        txtRechargeTotal.setText(getString(R.string.rs) + "0");
        txtBankWithdrawTotal.setText(getString(R.string.rs) + "0");
        txtWalletWithdrawTotal.setText(getString(R.string.rs) + "0");
    }

    @Override
    public void onClick(View v) {

    }

    private class EarningReportOperation extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the progress dialog that onPostExecute closes.
            Utils.pdialog(getActivity());
        }

        @Override
        protected String doInBackground(Void... params) {
            HashMap<String, String> KeyParams = new HashMap<>();
            KeyParams.put(Constants.user_unique_id, Preferences.getUserId());
            // Sends the stored user id as the only parameter; the raw response string is handed
            // unparsed to onPostExecute.
            return Utils.ResponsePostMethod(Constants.Redeem_Report, KeyParams);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // Dismissed before any parsing, so the dialog closes even when the reply cannot be
                // read.
                Utils.pdialog_dismiss();
                JSONObject Response = null;
                try {
                    Response = new JSONObject(result);
                    if (Response.getString(Constants.flag).equals("true")) {
                        // Each amount arrives as a string. A non-numeric one throws
                        // NumberFormatException, which the catch below reports, so no label
                        // changes and none of the preferences below are stored.
                        double TotalRecharge = Double.valueOf(Response.getJSONObject(Constants.data).getString(Constants.recharge));
                        double TotalBankWithdraw = Double.valueOf(Response.getJSONObject(Constants.data).getString(Constants.bank_withdrawal));
                        double TotalWalletWithdraw = Double.valueOf(Response.getJSONObject(Constants.data).getString(Constants.wallet_withdrawal));

                        // The available balance is the sum of the two withdrawal totals only, e.g.
                        // bank "100.5" plus wallet "49.5" gives 150.0; the recharge total is not
                        // added.
                        double AvailableBalance = TotalBankWithdraw + TotalWalletWithdraw;

                        txtRechargeTotal.setText(getString(R.string.rs) + Utils.getFormatAndTwoDigit(TotalRecharge));
                        txtBankWithdrawTotal.setText(getString(R.string.rs) + Utils.getFormatAndTwoDigit(TotalBankWithdraw));
                        txtWalletWithdrawTotal.setText(getString(R.string.rs) + Utils.getFormatAndTwoDigit(TotalWalletWithdraw));
                        txtAvailableBalance.setText(getString(R.string.rs) + Utils.getFormatAndTwoDigit(AvailableBalance));
                    } else {
                        // A flag other than "true" shows the server's message, but the preference
                        // updates below still run.
                        Toast.makeText(getActivity(), Response.getString(Constants.message), Toast.LENGTH_LONG).show();
                    }

                    // Each limit is stored only if its key is present; a non-numeric value throws
                    // NumberFormatException, which skips every key update after it.
                    if (Response.has(Constants.min_ad_second)) {
                        Preferences.setMinSecond(Long.valueOf(Response.getString(Constants.min_ad_second)));
                    }

                    if (Response.has(Constants.max_ad_second)) {
                        Preferences.setMaxSecond(Long.valueOf(Response.getString(Constants.max_ad_second)));
                    }

                    // key1 alone gates key2 to key4. If one of those is missing or not an array,
                    // the keys already stored stay and the rest are skipped through the catch
                    // below.
                    if (Response.has(Constants.key1)) {
                        Preferences.setKey1(Response.getJSONArray(Constants.key1).toString());
                        Preferences.setKey2(Response.getJSONArray(Constants.key2).toString());
                        Preferences.setKey3(Response.getJSONArray(Constants.key3).toString());
                        Preferences.setKey4(Response.getJSONArray(Constants.key4).toString());
                    }
                    // Both keys are checked here, so a reply carrying only one of them stores
                    // neither.
                    if (Response.has(Constants.key5) && Response.has(Constants.key6)) {
                        Preferences.setKey5(Response.getJSONArray(Constants.key5).toString());
                        Preferences.setKey6(Response.getJSONArray(Constants.key6).toString());
                    }
                    // key7 gates key8 the same way key1 gates the keys after it.
                    if (Response.has(Constants.key7)) {
                        Preferences.setKey7(Response.getJSONArray(Constants.key7).toString());
                        Preferences.setKey8(Response.getJSONArray(Constants.key8).toString());
                    }
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), getString(R.string.scr_try_again), Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                // Any other exception, including one from the dialog or Toast calls, is only
                // logged.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Stays true while the fragment is paused, because only onDestroy clears it.
        Utils.checkFullscreen = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Utils.checkFullscreen = false;
    }
}
