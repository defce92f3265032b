/*
 * Binds group members, each stored as a JSON string, into RecyclerView rows, and parses the string
 * again on every bind. The isAdvance flag is fixed for each adapter. When it is false, every row
 * gets a click listener that casts the fragment to NetworkFragment and asks it to open that
 * member's group. When it is true, rows are not clickable and the fragment is never used.
 */
package com.sytaro.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytaro.R;
import com.sytaro.fragment.NetworkFragment;
import com.sytaro.utils.Constants;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Group members kept as JSON strings. Rows open the member's own group only when not isAdvance;
 * the fragment is then the NetworkFragment that shows it.
 */
public class NetworkListAdapter extends RecyclerView.Adapter<NetworkListAdapter.RecyclerViewHolder> {
    private Activity mainActivity;
    private ArrayList<String> arrayList;
    private boolean isAdvance;
    /**
     * Used only when isAdvance is false, and then it must be a NetworkFragment or the cast in the
     * listener fails.
     */
    private Fragment fragment;

    public NetworkListAdapter(Activity activity, ArrayList<String> arrayList, boolean isAdvance, Fragment fragment) {
        this.mainActivity = activity;
        this.arrayList = arrayList;
        this.isAdvance = isAdvance;
        this.fragment = fragment;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new RecyclerViewHolder(LayoutInflater.from(mainActivity).inflate(R.layout.row_network, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        try {
            // The string is parsed again each time a row is bound, including while scrolling.
            JSONObject item = new JSONObject(arrayList.get(position));
            holder.tvUserName.setText(item.getString(Constants.user_name));
            holder.tvMobileNo.setText(item.getString(Constants.mobile_no));
            // org.json isNull is true both for a missing key and for JSON null, so either case
            // shows "0". A value of 12 is passed to scr_members as "12".
            holder.tvUserCount.setText(mainActivity.getString(R.string.scr_members,
                    item.isNull("user_count") ? "0" : item.getString("user_count")));
            // Because isAdvance is the same for every row of this adapter, a recycled holder never
            // keeps a listener from the other mode.
            if (!isAdvance) {
                // The id is captured for each bind, so a recycled holder gets a new listener that
                // opens the member now shown in it.
                final String uniqueId = item.getString(Constants.unique_id);
                holder.rowNetwork.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((NetworkFragment) fragment).openAdvanceNetwork(uniqueId);
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        LinearLayout rowNetwork;
        TextView tvUserName, tvMobileNo, tvUserCount;

        public RecyclerViewHolder(View v) {
            super(v);
            rowNetwork = (LinearLayout) v.findViewById(R.id.rowNetwork);
            tvUserName = (TextView) v.findViewById(R.id.tvUserName);
            tvMobileNo = (TextView) v.findViewById(R.id.tvMobileNo);
            tvUserCount = (TextView) v.findViewById(R.id.tvUserCount);
        }
    }
}
