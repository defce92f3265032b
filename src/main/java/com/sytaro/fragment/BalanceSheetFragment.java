/*
 * Fetches the user's earnings breakdown and shows each figure with a currency prefix, along with a
 * derived new balance. findViews binds nine TextViews and sets each to the R.string.rs text plus
 * "0", so those values stay visible if the request never runs or fails. EarningReportOperation
 * sends the stored user id to Constants.BalanceSheetReport. Its onPostExecute parses nine amounts
 * from the data object, computes the balance, formats every value with Utils.getFormatAndTwoDigit
 * and refreshes HomeActivity.tvMainBalance from Preferences. Whatever the flag, it then copies the
 * optional ad-second limits and the key arrays it finds into Preferences.
 */
package com.sytaro.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.sytaro.R;
import com.sytaro.activity.HomeActivity;
import com.sytaro.utils.Constants;
import com.sytaro.utils.Preferences;
import com.sytaro.utils.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BalanceSheetFragment extends Fragment implements View.OnClickListener {

    /**
     * The nine TextViews that findViews fills with the default zero amounts.
     */
    private TextView txtNewBalance, tvImpression, txtReferralIncome,
            tvClickTotal, tvAdDownloadAppTotal, txtBankWithdrawTotal,
            txtWalletWithdrawTotal, txtAppDownloadApp, txtVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_balance_sheet, container,
                false);

        findViews(view);
        // With no network the request is skipped and every field keeps its zero default.
        if (Utils.isNetworkAvailable(getActivity(), true))
            new EarningReportOperation().execute();
        return view;
    }

    private void findViews(View view) {
        txtNewBalance = (TextView) view.findViewById(R.id.txtNewBalance);
        tvImpression = (TextView) view.findViewById(R.id.tvImpression);
        tvClickTotal = (TextView) view.findViewById(R.id.tvClickTotal);
        tvAdDownloadAppTotal = (TextView) view
                .findViewById(R.id.tvAdDownloadAppTotal);
        txtReferralIncome = (TextView) view
                .findViewById(R.id.txtReferralIncome);
        txtBankWithdrawTotal = (TextView) view
                .findViewById(R.id.txtBankWithdrawTotal);
        txtWalletWithdrawTotal = (TextView) view
                .findViewById(R.id.txtWalletWithdrawTotal);
        txtAppDownloadApp = (TextView) view
                .findViewById(R.id.txtAppDownloadApp);
        txtVideo = (TextView) view
                .findViewById(R.id.txtVideo);

        // Set By default Value

        txtNewBalance.setText(getString(R.string.rs) + "0");
        // Each of the nine fields gets the same default, so any field missing from the response
        // handling would still show zero.
        tvImpression.setText(getString(R.string.rs) + "0");
        txtReferralIncome.setText(getString(R.string.rs) + "0");
        tvClickTotal.setText(getString(R.string.rs) + "0");
        txtBankWithdrawTotal.setText(getString(R.string.rs) + "0");
        txtWalletWithdrawTotal.setText(getString(R.string.rs) + "0");
        tvAdDownloadAppTotal.setText(getString(R.string.rs) + "0");
        txtVideo.setText(getString(R.string.rs) + "0");
        txtAppDownloadApp.setText(getString(R.string.rs) + "0");

    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume and cleared only in onDestroy, so it stays true while the fragment
        // is paused.
        Utils.checkFullscreen = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Utils.checkFullscreen = false;
    }

    /**
     * API CALL for EARNING REPORT
     */
    private class EarningReportOperation extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Utils.pdialog(getActivity());
        }

        @Override
        protected String doInBackground(Void... params) {

            HashMap<String, String> KeyParams = new HashMap<String, String>();
            KeyParams.put(Constants.user_unique_id, Preferences.getUserId());

            return Utils.ResponsePostMethod(Constants.BalanceSheetReport,
                    KeyParams);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // Dismissed before parsing, so it closes even if parsing throws.
                Utils.pdialog_dismiss();
                try {
                    JSONObject Response = new JSONObject(result);

                    if (Response.getString(Constants.flag).equals("true")) {
                    	// Each amount is read with getString and parsed with Double.valueOf, so
                    	// numbers or numeric strings both work. A non-numeric value throws
                    	// NumberFormatException, which only the outer catch handles, and that also
                    	// skips every Preferences update below.
                    	double income = Double.valueOf(Response
                        		.getJSONObject(Constants.data).getString(Constants.income));
                    	double TotalClick = Double.valueOf(Response
                        		.getJSONObject(Constants.data).getString(Constants.click));
                    	double TotalDownloadApp = Double.valueOf(Response
                        		.getJSONObject(Constants.data).getString(Constants.download_app));
                    	double TotalImpression = Double.valueOf(Response
                        		.getJSONObject(Constants.data).getString(Constants.impression));
                    	double TotalNewReferral = Double.valueOf(Response
                        		.getJSONObject(Constants.data).getString(Constants.referral));
                    	double TotalBankWithdraw = Double.valueOf(Response
                        		.getJSONObject(Constants.data).getString(Constants.bank_withdrawal));
                    	double TotalWalletWithdraw = Double.valueOf(Response
                        		.getJSONObject(Constants.data).getString(Constants.wallet_withdrawal));
                    	double TotalOfferDownloadApp = Double.valueOf(Response
                        		.getJSONObject(Constants.data).getString(Constants.offer_download_app));
                    	double TotalVideo = Double.valueOf(Response
                        		.getJSONObject(Constants.data).getString(Constants.video));
                    		
                    	// Earnings minus withdrawals. Example: income 10, impression 2, click 1.5,
                    	// download 3, referral 5, offer download 4 and video 0.5 add up to 26;
                    	// subtracting bank 8 and wallet 2 gives 16. Income has no field of its own
                    	// and appears only through this sum.
                    	double NewBalance = income + TotalImpression + TotalClick + TotalDownloadApp + TotalNewReferral+TotalOfferDownloadApp+TotalVideo - (TotalBankWithdraw + TotalWalletWithdraw);
                    	
                    	txtReferralIncome.setText(getString(R.string.rs)
                    			+ Utils.getFormatAndTwoDigit(TotalNewReferral));
                    	
                        tvClickTotal
                                .setText(getString(R.string.rs)
                                        + Utils.getFormatAndTwoDigit(TotalClick));
                       	
                        tvAdDownloadAppTotal
                                .setText(getString(R.string.rs)
                                        + Utils.getFormatAndTwoDigit(TotalDownloadApp));
                       	
                        tvImpression
                                .setText(getString(R.string.rs)
                                        + Utils.getFormatAndTwoDigit(TotalImpression));
                        	

                        txtBankWithdrawTotal
                                .setText(getString(R.string.rs)
                                        + Utils.getFormatAndTwoDigit(TotalBankWithdraw));
                       	
                        txtWalletWithdrawTotal
                                .setText(getString(R.string.rs)
                                        + Utils.getFormatAndTwoDigit(TotalWalletWithdraw));
                       	
                        txtAppDownloadApp
                                .setText(getString(R.string.rs)
                                        + Utils.getFormatAndTwoDigit(TotalOfferDownloadApp));
                      	
                        txtVideo
                        .setText(getString(R.string.rs)
                                + Utils.getFormatAndTwoDigit(TotalVideo));
                         	
                        txtNewBalance
                                .setText(getString(R.string.rs)
                                        + Utils.getFormatAndTwoDigit(NewBalance));
                        // The main balance text comes from Preferences.getMainBalance, not from
                        // the NewBalance computed here.
                        HomeActivity.tvMainBalance.setText(Preferences
                                .getMainBalance());

                    } else {
                        // On a false flag only the message is shown, and the fields keep their
                        // zero defaults.
                        Toast.makeText(getActivity(),
                                Response.getString(Constants.message),
                                Toast.LENGTH_LONG).show();
                    }
                    // This and the following checks run after the flag branch, so settings in a
                    // response with a false flag are stored too. Long.valueOf throws
                    // NumberFormatException on a non-integer value, which the outer catch handles.
                    if (Response.has(Constants.min_ad_second)) {
                        Preferences.setMinSecond(Long.valueOf(Response
                                .getString(Constants.min_ad_second)));

                    }

                    if (Response.has(Constants.max_ad_second)) {

                        Preferences.setMaxSecond(Long.valueOf(Response
                                .getString(Constants.max_ad_second)));
                    }

                    // Only key1 is checked. getJSONArray throws JSONException if any of key2 to
                    // key4 is absent or not an array, which ends the handler with the earlier
                    // setters already applied.
                    if (Response.has(Constants.key1)) {

                        Preferences
                                .setKey1(Response.getJSONArray(Constants.key1)
                                        .toString());

                        Preferences
                                .setKey2(Response.getJSONArray(Constants.key2)
                                        .toString());

                        Preferences
                                .setKey3(Response.getJSONArray(Constants.key3)
                                        .toString());

                        Preferences
                                .setKey4(Response.getJSONArray(Constants.key4)
                                        .toString());

                    }

                    // key5 and key6 are stored only when both are present.
                    if (Response.has(Constants.key5)
                            && Response.has(Constants.key6)) {
                        Preferences
                                .setKey5(Response.getJSONArray(Constants.key5)
                                        .toString());
                        Preferences
                                .setKey6(Response.getJSONArray(Constants.key6)
                                        .toString());

                    }

                    // key7's presence alone gates storing both key7 and key8. Each array is kept
                    // as its JSON text from toString.
                    if (Response.has(Constants.key7)) {
                        Preferences
                                .setKey7(Response.getJSONArray(Constants.key7)
                                        .toString());
                        Preferences
                                .setKey8(Response.getJSONArray(Constants.key8)
                                        .toString());

                    }

                } catch (JSONException e) {
                    // Logs only, so nothing is shown to the user when parsing fails.
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {

    }

}
