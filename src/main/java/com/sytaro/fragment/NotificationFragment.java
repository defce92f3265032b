/*
 * Shows a list of description strings from one of two requests, chosen by the kind given to the
 * constructor. onCreateView compares kind with R.string.Notifications, then starts
 * NotificationOperation when online. On success the descriptions fill NotificationList, which is
 * shown through a NotificationAdapter that also gets kind. After every response, the no-data text
 * or the list is shown depending on whether anything was added.
 */
package com.sytaro.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sytaro.R;
import com.sytaro.adapter.NotificationAdapter;
import com.sytaro.utils.Constants;
import com.sytaro.utils.Preferences;
import com.sytaro.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The general notices (kind R.string.Notifications) or the user's own messages (any other kind).
 */
public class NotificationFragment extends Fragment {

    private String kind;
    private boolean isNotification;
    private ListView lvNotification;
    private TextView tvNodataFound;
    private ArrayList<String> NotificationList;

    public NotificationFragment(String kind) {
        this.kind = kind;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notification, container, false);
        // A new list on each view creation, so opening the view again does not add the same items
        // twice.
        NotificationList = new ArrayList<>();
        // An exact match with the string resource; any other kind loads personal messages.
        isNotification = kind.equals(getString(R.string.Notifications));
        findViews(view);
        if (Utils.isNetworkAvailable(getActivity(), true)) {
            new NotificationOperation().execute();
        }
        return view;
    }

    private void findViews(View rootView) {
        lvNotification = (ListView) rootView.findViewById(R.id.lvNotification);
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

    private class NotificationOperation extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Utils.pdialog(getActivity());
        }

        @Override
        protected String doInBackground(Void... params) {
            HashMap<String, String> KeyParams = new HashMap<>();
            // General notices are requested with no parameters, and personal messages with the
            // stored user id.
            if (isNotification) {
                return Utils.ResponsePostMethod(Constants.select, KeyParams);
            }
            KeyParams.put(Constants.user_unique_id, Preferences.getUserId());
            return Utils.ResponsePostMethod(Constants.selectPersonalMsg, KeyParams);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                Utils.pdialog_dismiss();
                JSONObject Response = new JSONObject(result);
                if (Response.getString(Constants.flag).equals("true")) {
                    JSONArray jArr = Response.getJSONArray(Constants.data);
                    for (int i = 0; i < jArr.length(); i++) {
                        // Only the description of each item is kept.
                        NotificationList.add(jArr.getJSONObject(i).getString(Constants.description));
                    }
                    lvNotification.setAdapter(new NotificationAdapter(getActivity(), NotificationList, kind));
                } else {
                    Utils.ShowToast(getActivity(), Response.getString(Constants.message));
                }
            } catch (Exception e) {
                // After an exception the items added before it stay in the list, but they are not
                // shown because the adapter was never set.
                e.printStackTrace();
            }
            // This runs after every response, whatever the result. A false flag or a parse error
            // before any item was added leaves the list empty and shows the no-data text. When
            // offline this never runs, so both views keep the visibility set in the layout.
            if (NotificationList.size() == 0) {
                tvNodataFound.setVisibility(View.VISIBLE);
                lvNotification.setVisibility(View.GONE);
            } else {
                tvNodataFound.setVisibility(View.GONE);
                lvNotification.setVisibility(View.VISIBLE);
            }
        }
    }
}
