/*
 * Shows today's earnings by category. On creation it locks the activity to sensor portrait and
 * binds the labels. If the network check passes, it posts the stored user id to the today-earned
 * report endpoint. The reply's data object supplies seven amounts: six are shown one by one and
 * all seven are summed into the total. The task layout is made visible only on a successful reply,
 * and resume and destroy toggle the static Utils.checkFullscreen flag.
 */
package com.sytaro.fragment;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sytaro.R;
import com.sytaro.utils.Constants;
import com.sytaro.utils.Preferences;
import com.sytaro.utils.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TodayEarningFragment extends Fragment implements View.OnClickListener {
    private TextView txtReferralIncome;
    private TextView tvClickTotal;
    private TextView tvAdDownloadAppTotal;
    private TextView tvAppDownloadApp;
    private TextView tvImpression;
    private TextView tvVideo;
    private TextView tvTotalEarning;
    private LinearLayout llytTodayTask;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_todayearning, container, false);
        // Requested before the views are bound, and requested again on every configuration change
        // below.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        findViews(view);
        if(Utils.isNetworkAvailable(getActivity(), true)){
            new TodayEarningReportOperation().execute();
        }
        return view;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Both branches request the same sensor-portrait orientation, so a change to either
        // landscape or portrait ends with the activity asked to stay in portrait.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }


    private void findViews(View rootView) {
        // Not hidden here, so its visibility until a successful reply comes from the layout file.
        llytTodayTask = (LinearLayout) rootView.findViewById(R.id.llytTodayTask);
        txtReferralIncome = (TextView) rootView.findViewById(R.id.txtReferralIncome);
        tvTotalEarning = (TextView) rootView.findViewById(R.id.tvTotalEarning);
        tvVideo = (TextView) rootView.findViewById(R.id.tvVideo);
        tvImpression = (TextView) rootView.findViewById(R.id.tvImpression);
        tvClickTotal = (TextView) rootView.findViewById(R.id.tvClickTotal);
        tvAdDownloadAppTotal = (TextView) rootView.findViewById(R.id.tvAdDownloadAppTotal);
        tvAppDownloadApp = (TextView) rootView.findViewById(R.id.tvAppDownloadApp);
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

    @Override
    public void onClick(View v) {
    }

    private class TodayEarningReportOperation extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Utils.pdialog(getActivity());
        }

        @Override
        protected String doInBackground(Void... params) {
            HashMap<String, String> KeyParams = new HashMap<>();
            KeyParams.put(Constants.user_unique_id, Preferences.getUserId());
            // Sends the stored user id as the only parameter and passes the raw response string to
            // onPostExecute.
            return Utils.ResponsePostMethod(Constants.Today_Earned_Report, KeyParams);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // Dismissed before parsing, so the dialog closes even when the reply is malformed.
                Utils.pdialog_dismiss();
                JSONObject Response = null;
                try {
                    Response = new JSONObject(result);
                    if (Response.getString(Constants.flag).equals("true")) {
                        // Each amount is read from the data object as a string and parsed. A
                        // missing key throws JSONException and a non-numeric value throws
                        // NumberFormatException; both are caught below before any label changes,
                        // so the screen is never half updated.
                        double TotalIncome = Double.valueOf(Response.getJSONObject(Constants.data).getString(Constants.income));
                        double TotalReferral = Double.valueOf(Response.getJSONObject(Constants.data).getString(Constants.referral));
                        double TotalClick = Double.valueOf(Response.getJSONObject(Constants.data).getString(Constants.click));
                        double TotalDownloadApp = Double.valueOf(Response.getJSONObject(Constants.data).getString(Constants.download_app));
                        double TotalImpression = Double.valueOf(Response.getJSONObject(Constants.data).getString(Constants.impression));
                        double TotalOfferDownloadApp = Double.valueOf(Response.getJSONObject(Constants.data).getString(Constants.offer_download_app));
                        double TotalVideo = Double.valueOf(Response.getJSONObject(Constants.data).getString(Constants.video));


                        // The total adds all seven parts, including income, which has no label of
                        // its own. For example, income 10, referral 2.5, impression 1, click 0.5,
                        // download 3, offer 4 and video 1 give 22.0.
                        double AvailableBalance = TotalIncome + TotalReferral + TotalImpression + TotalClick + TotalDownloadApp + TotalOfferDownloadApp + TotalVideo;

                        // Shown only when the flag is "true"; the other paths leave the layout's
                        // own visibility in place.
                        llytTodayTask.setVisibility(View.VISIBLE);
                        txtReferralIncome.setText(getString(R.string.rs) + Utils.getFormatAndTwoDigit(TotalReferral));
                        tvTotalEarning.setText(getString(R.string.rs) + Utils.getFormatAndTwoDigit(AvailableBalance));
                        tvVideo.setText(getString(R.string.rs) + Utils.getFormatAndTwoDigit(TotalVideo));
                        tvClickTotal.setText(getString(R.string.rs) +Utils.getFormatAndTwoDigit(TotalClick));
                        tvAdDownloadAppTotal.setText(getString(R.string.rs) + Utils.getFormatAndTwoDigit(TotalDownloadApp));
                        tvImpression.setText(getString(R.string.rs) + Utils.getFormatAndTwoDigit(TotalImpression));
                        tvAppDownloadApp.setText(getString(R.string.rs) + Utils.getFormatAndTwoDigit(TotalOfferDownloadApp));
                    } else {
                        // A flag other than "true" shows the server's message and changes no
                        // label; if the message key is missing, the generic try-again toast
                        // appears instead.
                        Toast.makeText(getActivity(), Response.getString(Constants.message), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), getString(R.string.scr_try_again), Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                // Exceptions other than JSON or number-format errors are only logged, with no
                // toast.
                e.printStackTrace();
            }
        }
    }
}
