/*
 * Shows the user's task counts for today, fetched only on demand. The view opens with the task
 * layout hidden, and each tap on the button that passes the network check posts the stored user id
 * to the today-task endpoint. On success the reply's top-level fields are copied into string
 * fields, written to the labels without parsing, and the layout is shown. The activity is kept in
 * sensor portrait, and resume and destroy toggle the static Utils.checkFullscreen flag.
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
import android.widget.Button;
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

public class TodayTaskFragment extends Fragment implements View.OnClickListener{

    /**
     * Hold the values of the last successful reply exactly as received; they start empty, are
     * overwritten on each success and are left unchanged on failure.
     */
    private String TotalDay     = "";
    private String clickTotal   = "";
    private String videoTotal   = "";
    private String downloadTotal= "";
    private String appDownloadTotal = "";
    private String impressionTotal = "";
    private String JoiningDate = "";

    private Button btnYourTodayTask;
    private LinearLayout llytTodayTask;

    /**
     * Package-private labels bound in findViews and written only after a successful reply.
     */
    TextView tvTotalDay;
    TextView tvJoiningDate;
    TextView tvVideoTotal;
    TextView tvImpressionTotal;
    TextView tvAppDownloadApp;
    TextView tvAdDownloadAppTotal;
    TextView tvClickTotal;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_todaytask, container, false);
        // Requested on creation and again on each configuration change below, where both branches
        // ask for the same portrait mode.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        findViews(view);
        return view;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }


    private void findViews(View rootView) {
        llytTodayTask = (LinearLayout) rootView.findViewById(R.id.llytTodayTask);
        tvJoiningDate = (TextView) rootView.findViewById(R.id.tvJoiningDate);
        tvTotalDay = (TextView) rootView.findViewById(R.id.tvTotalDay);
        tvImpressionTotal = (TextView) rootView.findViewById(R.id.tvImpressionTotal);
        tvClickTotal = (TextView) rootView.findViewById(R.id.tvClickTotal);
        tvAdDownloadAppTotal = (TextView) rootView.findViewById(R.id.tvAdDownloadAppTotal);
        tvAppDownloadApp = (TextView) rootView.findViewById(R.id.tvAppDownloadApp);
        tvVideoTotal = (TextView) rootView.findViewById(R.id.tvVideoTotal);
        btnYourTodayTask = (Button) rootView.findViewById(R.id.btnYourTodayTask);

        // Hidden until a reply with flag "true" arrives, so empty counts are never shown.
        llytTodayTask.setVisibility(View.GONE);
        // The fragment is the listener; onClick tells the button apart by comparing view
        // references.
        btnYourTodayTask.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Utils.checkFullscreen = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Utils.checkFullscreen = false;
    }

    @Override
    public void onClick(View v) {
        // Each tap that passes the network check starts a new request with its own progress
        // dialog.
        if(v == btnYourTodayTask){
            if(Utils.isNetworkAvailable(getActivity(),true)){
                new TodayTaskOperation().execute();
            }
        }
    }

    private class TodayTaskOperation extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Utils.pdialog(getActivity());
        }

        @Override
        protected String doInBackground(Void... params) {
            HashMap<String, String> KeyParams = new HashMap<>();
            KeyParams.put(Constants.user_unique_id, Preferences.getUserId());
            // Sends the stored user id as the only parameter; the raw response string goes to
            // onPostExecute.
            return Utils.ResponsePostMethod(Constants.Today_Task, KeyParams);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // Dismissed before parsing, so the dialog closes even if the reply is unreadable.
                Utils.pdialog_dismiss();
                JSONObject Response = null;
                try {
                    Response = new JSONObject(result);
                    // Values are read from the reply's top level rather than a data object and
                    // kept as strings, so no number parsing can fail here; a missing key throws
                    // JSONException before any label changes.
                    if (Response.getString(Constants.flag).equals("true")) {
                        TotalDay            = Response.getString(Constants.diff_days);
                        clickTotal          = Response.getString(Constants.click);
                        impressionTotal     = Response.getString(Constants.impression);
                        downloadTotal       = Response.getString(Constants.download);
                        appDownloadTotal    = Response.getString(Constants.offer_download);
                        videoTotal          = Response.getString(Constants.video);
                        JoiningDate         = Response.getString(Constants.join_date);

                        llytTodayTask.setVisibility(View.VISIBLE);
                        // The label reads the R.string.TotalDay text, a space, then the day count
                        // as received.
                        tvTotalDay.setText(getString(R.string.TotalDay)+" "+TotalDay);
                        tvImpressionTotal.setText(impressionTotal);
                        tvClickTotal.setText(clickTotal);
                        tvVideoTotal.setText(videoTotal);
                        tvAdDownloadAppTotal.setText(downloadTotal);
                        tvAppDownloadApp.setText(appDownloadTotal);
                        // Set last, so a runtime exception from the date conversion leaves the
                        // layout visible with the other labels already filled, and the outer catch
                        // only logs it.
                        tvJoiningDate.setText(Utils.longToDate(JoiningDate));
                    } else {
                        Toast.makeText(getActivity(), Response.getString(Constants.message), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), getString(R.string.scr_try_again), Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
