/*
 * Shows the signed-in user's earnings broken down by source, along with their total. onCreateView
 * binds the text views and sets each to a zero amount through findViews. If the network check
 * passes, it starts EarningReportOperation, which posts the stored user id to the earned-history
 * endpoint. onPostExecute parses the JSON reply and fills in the amounts. It then saves ad timing
 * values and key arrays from the same reply into Preferences. onResume and onDestroy switch the
 * shared Utils.checkFullscreen flag on and off.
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
import com.sytaro.utils.Constants;
import com.sytaro.utils.Preferences;
import com.sytaro.utils.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class EarningReportFragment extends Fragment implements View.OnClickListener {

    /**
     * All of these are assigned in findViews before the task starts. txtOldBalance and
     * txtNewBalance are never set by onPostExecute, so they keep the zero text from findViews.
     */
    private TextView txtOldBalance, txtNewBalance, txtTotalEarning, tvClickTotal, txtImpressionIncome,
            txtReferralIncome, txtDownloadApp, txtVideo, txtAppDownloadApp;

    public EarningReportFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_earning_report, container, false);

        findViews(view);

        // When the check fails no request is made, and every amount stays at the zero set in
        // findViews.
        if (Utils.isNetworkAvailable(getActivity(), true)) {
            new EarningReportOperation().execute();
        }

        return view;
    }

    private void findViews(View view) {

        txtOldBalance = (TextView) view.findViewById(R.id.txtOldBalance);
        txtNewBalance = (TextView) view.findViewById(R.id.txtNewBalance);
        txtTotalEarning = (TextView) view.findViewById(R.id.txtTotalEarning);

        tvClickTotal = (TextView) view.findViewById(R.id.tvClickTotal);
        txtImpressionIncome = (TextView) view.findViewById(R.id.txtImpressionIncome);
        txtReferralIncome = (TextView) view.findViewById(R.id.txtReferralIncome);

        txtDownloadApp = (TextView) view.findViewById(R.id.txtDownloadApp);
        txtAppDownloadApp = (TextView) view.findViewById(R.id.txtAppDownloadApp);

        txtVideo = (TextView) view.findViewById(R.id.txtVideo);

        // Each label starts as the currency string followed by "0", so the screen shows zero until
        // a reply arrives, and keeps showing it if the reply fails.
        txtOldBalance.setText(getString(R.string.rs) + "0");
        txtNewBalance.setText(getString(R.string.rs) + "0");
        txtTotalEarning.setText(getString(R.string.rs) + "0");

        tvClickTotal.setText(getString(R.string.rs) + "0");

        txtReferralIncome.setText(getString(R.string.rs) + "0");

        txtDownloadApp.setText(getString(R.string.rs) + "0");
        txtAppDownloadApp.setText(getString(R.string.rs) + "0");

        txtVideo.setText(getString(R.string.rs) + "0");

        txtImpressionIncome.setText(getString(R.string.rs) + "0");

    }

    /**
     * The body is empty, and findViews registers this fragment as a listener on no view.
     */
    @Override
    public void onClick(View view) {
    }

    private class EarningReportOperation extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows a progress dialog for the duration of the request; onPostExecute dismisses it
            // before parsing.
            Utils.pdialog(getActivity());
        }

        @Override
        protected String doInBackground(Void... params) {
            HashMap<String, String> KeyParams = new HashMap<>();
            // The user id from Preferences is the only parameter sent.
            KeyParams.put(Constants.user_unique_id, Preferences.getUserId());
            return Utils.ResponsePostMethod(Constants.Earned_Histry, KeyParams);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // Dismissing comes first, so the dialog closes even when parsing below throws.
                Utils.pdialog_dismiss();
                JSONObject Response;
                try {
                    Response = new JSONObject(result);
                    // The flag is compared as the string "true"; any other value shows the
                    // server's message instead of amounts.
                    if (Response.getString(Constants.flag).equals("true")) {

                        // Each amount arrives as a string and goes through Double.valueOf. A
                        // non-numeric value throws NumberFormatException, which the catch below
                        // reports. Later fields are then not updated and the preference steps
                        // below are skipped.
                        double income = Double.valueOf(Response.getJSONObject(Constants.data).getString(Constants.income));
                        double click = Double.valueOf(Response.getJSONObject(Constants.data).getString(Constants.click));
                        double impression = Double.valueOf(Response.getJSONObject(Constants.data).getString(Constants.impression));

                        double download_app = Double.valueOf(Response.getJSONObject(Constants.data).getString(Constants.download_app));
                        double TotalReferral = Double.valueOf(Response.getJSONObject(Constants.data).getString(Constants.referral));

                        double TotalOfferDownloadApp = Double.valueOf(Response.getJSONObject(Constants.data).getString(Constants.offer_download_app));
                        double TotalVideo = Double.valueOf(Response.getJSONObject(Constants.data).getString(Constants.video));

                        // The total sums all seven amounts, including income, which has no text
                        // view of its own. For example, income 1.5 plus click 0.25 with the rest 0
                        // gives 1.75, which is passed to getFormatAndTwoDigit.
                        double TotalEarning = income + click + impression + download_app + TotalReferral + TotalOfferDownloadApp + TotalVideo;

                        tvClickTotal.setText(getString(R.string.rs) + Utils.getFormatAndTwoDigit(click));

                        txtReferralIncome.setText(getString(R.string.rs) + Utils.getFormatAndTwoDigit(TotalReferral));

                        txtImpressionIncome.setText(getString(R.string.rs) + Utils.getFormatAndTwoDigit(impression));

                        txtDownloadApp.setText(getString(R.string.rs) + Utils.getFormatAndTwoDigit(download_app));
                        txtAppDownloadApp.setText(getString(R.string.rs) + Utils.getFormatAndTwoDigit(TotalOfferDownloadApp));

                        txtVideo.setText(getString(R.string.rs) + Utils.getFormatAndTwoDigit(TotalVideo));

                        txtTotalEarning.setText(getString(R.string.rs) + Utils.getFormatAndTwoDigit(TotalEarning));


                    } else {
                        Toast.makeText(getActivity(), Response.getString(Constants.message), Toast.LENGTH_LONG).show();
                    }

                    // This step and the ones below run whether the flag was true or not, as long
                    // as the body parsed. A non-numeric value makes Long.valueOf throw
                    // NumberFormatException, which skips the remaining steps.
                    if (Response.has(Constants.min_ad_second)) {
                        Preferences.setMinSecond(Long.valueOf(Response.getString(Constants.min_ad_second)));
                    }

                    if (Response.has(Constants.max_ad_second)) {
                        Preferences.setMaxSecond(Long.valueOf(Response.getString(Constants.max_ad_second)));
                    }

                    // Only key1 is checked. If key2, key3 or key4 is absent, getJSONArray throws
                    // JSONException, and the preferences after that point are not written.
                    if (Response.has(Constants.key1)) {
                        Preferences.setKey1(Response.getJSONArray(Constants.key1).toString());
                        Preferences.setKey2(Response.getJSONArray(Constants.key2).toString());
                        Preferences.setKey3(Response.getJSONArray(Constants.key3).toString());
                        Preferences.setKey4(Response.getJSONArray(Constants.key4).toString());
                    }

                    // Both key5 and key6 must be present before either one is stored.
                    if (Response.has(Constants.key5)) {
                        if (Response.has(Constants.key6)) {
                            Preferences.setKey5(Response.getJSONArray(Constants.key5).toString());
                            Preferences.setKey6(Response.getJSONArray(Constants.key6).toString());
                        }
                    }

                    // key7 alone decides whether key8 is read, so a reply with key7 but no key8
                    // throws JSONException here.
                    if (Response.has(Constants.key7)) {
                        Preferences.setKey7(Response.getJSONArray(Constants.key7).toString());
                        Preferences.setKey8(Response.getJSONArray(Constants.key8).toString());
                    }

                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), getString(R.string.scr_try_again), Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onDestroy sets this back to false, so the flag is true only between this fragment
        // resuming and being destroyed.
        Utils.checkFullscreen = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Utils.checkFullscreen = false;
    }
}
