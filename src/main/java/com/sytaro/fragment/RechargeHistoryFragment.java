/*
 * Loads the user's recharge history once, when the view is created, by posting the user id to
 * Constants.History. Each object in the reply's data array is turned back into JSON text and added
 * to RechargeList. That list is handed to RechargeHistoryAdapter for a vertical list with dividers
 * between rows. Whatever the outcome, including a failed or unreadable reply, the task ends by
 * choosing between the list and the "no data" text from the list's size.
 */
package com.sytaro.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sytaro.R;
import com.sytaro.adapter.RechargeHistoryAdapter;
import com.sytaro.utils.Constants;
import com.sytaro.utils.DividerItemRecyclerview;
import com.sytaro.utils.Preferences;
import com.sytaro.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The user's recharge transactions, each kept as a JSON string for RechargeHistoryAdapter.
 */
public class RechargeHistoryFragment extends Fragment {

    private RecyclerView rvRechargeHistory;
    private TextView tvNodataFound;
    private ArrayList<String> RechargeList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recharge_history, container, false);
        // A fresh list each time the view is made, so a recreated view does not repeat rows from
        // an earlier load.
        RechargeList = new ArrayList<>();
        findViews(view);
        rvRechargeHistory.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvRechargeHistory.addItemDecoration(new DividerItemRecyclerview(getActivity()));
        // The history is fetched only here; with no network the task never runs, so the visibility
        // switch at its end does not happen either.
        if (Utils.isNetworkAvailable(getActivity(), true)) {
            new RechargeHistoryOperation().execute();
        }
        return view;
    }

    private void findViews(View rootView) {
        rvRechargeHistory = (RecyclerView) rootView.findViewById(R.id.rvRechargeHistory);
        tvNodataFound = (TextView) rootView.findViewById(R.id.tvNodataFound);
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

    private class RechargeHistoryOperation extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Utils.pdialog(getActivity());
        }

        @Override
        protected String doInBackground(Void... params) {
            HashMap<String, String> KeyParams = new HashMap<>();
            KeyParams.put(Constants.user_unique_id, Preferences.getUserId());
            return Utils.ResponsePostMethod(Constants.History, KeyParams);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                Utils.pdialog_dismiss();
                JSONObject Response = new JSONObject(result);
                if (Response.getString(Constants.flag).equals("true")) {
                    // Each element is kept as its JSON text, and the adapter gets the whole list
                    // at once after the loop.
                    JSONArray jArr = Response.getJSONArray(Constants.data);
                    for (int i = 0; i < jArr.length(); i++) {
                        RechargeList.add(jArr.getJSONObject(i).toString());
                    }
                    rvRechargeHistory.setAdapter(new RechargeHistoryAdapter(getActivity(), RechargeList));
                } else {
                    // A "false" flag shows the server's message and leaves the list empty.
                    Utils.ShowToast(getActivity(), Response.getString(Constants.message));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs after the try so that a failure, such as "" from a failed post, still ends
            // here; a data array of 0 items also leaves size 0 and shows the "no data" text.
            if (RechargeList.size() == 0) {
                tvNodataFound.setVisibility(View.VISIBLE);
                rvRechargeHistory.setVisibility(View.GONE);
            } else {
                tvNodataFound.setVisibility(View.GONE);
                rvRechargeHistory.setVisibility(View.VISIBLE);
            }
        }
    }
}
