/*
 * Loads the user's direct group members with one NetworkOperation and shows them with a running
 * total. Each row's click comes back through openAdvanceNetwork, which starts a second
 * NetworkOperation in advance mode for that member. The advance response is not shown here; it is
 * handed to a new AdvanceNetworkFragment that replaces this one on the back stack. The shared
 * static Utils.checkFullscreen flag is set while this fragment is resumed and cleared when it is
 * destroyed.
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
import com.sytaro.adapter.NetworkListAdapter;
import com.sytaro.utils.Constants;
import com.sytaro.utils.DividerItemRecyclerview;
import com.sytaro.utils.Preferences;
import com.sytaro.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The user's direct members and the group total. A tapped member's own group opens in an
 * AdvanceNetworkFragment on the back stack.
 */
public class NetworkFragment extends Fragment {

    private RecyclerView networkListView;
    private TextView tvTotalUser;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_network, container, false);
        findViews(view);
        networkListView.setHasFixedSize(true);
        networkListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        networkListView.addItemDecoration(new DividerItemRecyclerview(getActivity()));
        // The total shows "0" until a successful response arrives, and stays at 0 when offline or
        // on a false flag.
        tvTotalUser.setText("0");
        if (Utils.isNetworkAvailable(getActivity(), true)) {
            // The first request always uses the stored user id and is never in advance mode.
            new NetworkOperation(Preferences.getUserId(), false).execute();
        }
        return view;
    }

    private void findViews(View rootView) {
        networkListView = (RecyclerView) rootView.findViewById(R.id.networkListView);
        tvTotalUser = (TextView) rootView.findViewById(R.id.tvTotalUser);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume, so it is true again after coming back from the advance screen.
        Utils.checkFullscreen = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Utils.checkFullscreen = false;
    }

    /**
     * Called by NetworkListAdapter when a member's row is tapped.
     */
    public void openAdvanceNetwork(String unique_id) {
        // When offline, tapping a row does nothing.
        if (Utils.isNetworkAvailable(getActivity(), true)) {
            new NetworkOperation(unique_id, true).execute();
        }
    }

    /**
     * isAdvance false: the user's members (check_network), shown here. isAdvance true: the members
     * of unique_id (check_advance_network), shown in an AdvanceNetworkFragment.
     */
    private class NetworkOperation extends AsyncTask<Void, Void, String> {
        /**
         * Both values are fixed when the task is created and read on both threads.
         */
        private String uniqueId;
        private boolean isAdvance;

        NetworkOperation(String uniqueId, boolean isAdvance) {
            this.uniqueId = uniqueId;
            this.isAdvance = isAdvance;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Utils.pdialog(getActivity());
        }

        @Override
        protected String doInBackground(Void... params) {
            HashMap<String, String> KeyParams = new HashMap<>();
            // The two requests name the id differently: unique_id for a member's group,
            // user_unique_id for the user's own.
            if (isAdvance) {
                KeyParams.put(Constants.unique_id, uniqueId);
                return Utils.ResponsePostMethod(Constants.check_advance_network, KeyParams);
            }
            KeyParams.put(Constants.user_unique_id, uniqueId);
            return Utils.ResponsePostMethod(Constants.check_network, KeyParams);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // The dialog is dismissed first inside the try, so it closes even if parsing then
                // fails.
                Utils.pdialog_dismiss();
                JSONObject Response = new JSONObject(result);
                if (Response.getString(Constants.flag).equals("true")) {
                    ArrayList<String> networkList = new ArrayList<>();
                    int totalUser = 0;
                    JSONArray jArr = Response.getJSONArray(Constants.data);
                    // For example, members with user_count 3 and null give (3 + 1) + (0 + 1) = 5.
                    for (int i = 0; i < jArr.length(); i++) {
                        JSONObject jObj = jArr.getJSONObject(i);
                        networkList.add(jObj.toString());
                        // each member counts itself plus its own members
                        totalUser += (jObj.isNull("user_count") ? 0 : jObj.getInt("user_count")) + 1;
                    }
                    // On this branch totalUser is computed but not used; only the list and the id
                    // reach the new fragment, through setters called before the commit.
                    if (isAdvance) {
                        AdvanceNetworkFragment fragment = new AdvanceNetworkFragment();
                        fragment.setUnique_id(uniqueId);
                        fragment.setNetworkList(networkList);
                        // addToBackStack means Back returns to this list.
                        getActivity().getSupportFragmentManager().beginTransaction()
                                .replace(R.id.nav_contentframe, fragment).addToBackStack(null).commit();
                    } else {
                        tvTotalUser.setText(String.valueOf(totalUser));
                        // The adapter gets this fragment and false, so its rows call
                        // openAdvanceNetwork.
                        networkListView.setAdapter(new NetworkListAdapter(getActivity(), networkList, false, NetworkFragment.this));
                    }
                } else {
                    Utils.ShowToast(getActivity(), Response.getString(Constants.message));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
