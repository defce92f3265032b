/*
 * Loads the user's app-download ad report and lists it with AdsReportAdapter. onCreateView
 * inflates the layout and binds views, and it starts AdsAppReportOperation only when
 * Utils.isNetworkAvailable returns true. The task calls Utils.pdialog before running and sends the
 * stored user id under Constants.user_unique_id to Constants.AppDownloadListAndroid through
 * Utils.ResponsePostMethod. Its onPostExecute builds the row list and switches between the no-data
 * text and the list container. Utils.checkFullscreen is set on resume and cleared on destroy.
 */
package com.sytaro.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sytaro.R;
import com.sytaro.adapter.AdsReportAdapter;
import com.sytaro.utils.Constants;
import com.sytaro.utils.Preferences;
import com.sytaro.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdsAppReportFragment extends Fragment {

    private ListView lvAdsApp;
    /**
     * Replaced with a new list on each successful response, and read afterwards to choose which
     * view is visible.
     */
    private ArrayList<JSONObject> AdsAppJObjList;
    private LinearLayout llytAdsApp;
    private TextView tvNodataFound;
    private AdsReportAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_adsapp_report, container,
                false);
        findViews(view);

        if (Utils.isNetworkAvailable(getActivity(), true))
            new AdsAppReportOperation().execute();

        return view;
    }

    private void findViews(View rootView) {
        // Starting with an empty list means a failed or rejected response still reaches the size
        // check below and shows the no-data text.
        AdsAppJObjList = new ArrayList<JSONObject>();
        lvAdsApp = (ListView) rootView.findViewById(R.id.lvAdsApp);
        llytAdsApp = (LinearLayout) rootView.findViewById(R.id.llytAdsApp);
        tvNodataFound = (TextView) rootView.findViewById(R.id.tvNodataFound);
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
     * 
     * ADS APP REPORTS
     * 
     */
    private class AdsAppReportOperation extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Paired with Utils.pdialog_dismiss, the first step of onPostExecute.
            Utils.pdialog(getActivity());
        }

        @Override
        protected String doInBackground(Void... params) {

            HashMap<String, String> KeyParams = new HashMap<String, String>();
            KeyParams.put(Constants.user_unique_id, Preferences.getUserId());

            // Whatever string ResponsePostMethod returns is handed to onPostExecute on the UI
            // thread.
            return Utils.ResponsePostMethod(
                    Constants.AppDownloadListAndroid, KeyParams);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // Dismissed before parsing, so it closes even if the response cannot be parsed.
                Utils.pdialog_dismiss();
                try {
                    // A result that is not a JSON object throws JSONException. That is caught
                    // below, the list stays unchanged, and the visibility check still runs.
                    JSONObject Response = new JSONObject(result);

                    // The flag is compared as the string "true". A missing flag key throws
                    // JSONException.
                    if (Response.getString(Constants.flag).equals("true")) {
                        AdsAppJObjList = new ArrayList<JSONObject>();

                        JSONArray jRHistoryArr = Response
                                .getJSONArray(Constants.data);

                        // Keeps the server's order. A data array of three objects gives three list
                        // rows.
                        for (int i = 0; i < jRHistoryArr.length(); i++) {
                            AdsAppJObjList.add(jRHistoryArr.getJSONObject(i));
                        }
                        // A new adapter is built on each success rather than updating an existing
                        // one.
                        adapter = new AdsReportAdapter(getActivity(),
                                AdsAppJObjList);
                        lvAdsApp.setAdapter(adapter);

                    } else {
                        // On a false flag only the message is shown. The list keeps its previous
                        // contents, which are empty on first load.
                        Utils.ShowToast(getActivity(),
                                Response.getString(Constants.message));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // A successful response whose data array is empty also shows the no-data text.
                if (AdsAppJObjList.size() == 0) {
                    tvNodataFound.setVisibility(View.VISIBLE);
                    llytAdsApp.setVisibility(View.GONE);
                } else {
                    tvNodataFound.setVisibility(View.GONE);
                    llytAdsApp.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                // Other exceptions, including any from the dismiss call or the visibility changes,
                // are only logged.
                e.printStackTrace();
            }
        }
    }

}
