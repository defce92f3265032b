/*
 * Shows the caller's list of withdrawal JSON objects in a ListView. getView reuses rows through a
 * view holder kept in the tag and sets five fields from the row's object. The amount gets the
 * currency string in front, and the date goes through Utils.longToDate.
 */
package com.sytaro.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sytaro.R;
import com.sytaro.utils.Constants;
import com.sytaro.utils.Utils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wallet withdrawal history rows: wallet, mobile number, amount, date and status.
 */
public class WalletHistoryAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<JSONObject> JsonObjList;
    private LayoutInflater inflater;

    /**
     * The list is kept by reference, not copied.
     */
    public WalletHistoryAdapter(Activity activity, ArrayList<JSONObject> myList) {
        this.activity = activity;
        this.JsonObjList = myList;
        inflater = LayoutInflater.from(activity);
    }

    /**
     * Holds the five TextViews, looked up once per inflated row.
     */
    private class MyViewHolder {
        private TextView tvWalletName, tvMobileNo, tvAmount, tvDate, tvStatus;

        public MyViewHolder(View item) {
            tvWalletName = (TextView) item.findViewById(R.id.tvWalletName);
            tvMobileNo = (TextView) item.findViewById(R.id.tvMobileNo);
            tvAmount = (TextView) item.findViewById(R.id.tvAmount);
            tvDate = (TextView) item.findViewById(R.id.tvDate);
            tvStatus = (TextView) item.findViewById(R.id.tvStatus);
        }
    }

    @Override
    public int getCount() {
        return JsonObjList.size();
    }

    @Override
    public Object getItem(int position) {
        return JsonObjList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row has id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder holder;
        // A row is inflated only when there is none to recycle; otherwise the holder comes from
        // the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_wallet_history, parent, false);
            holder = new MyViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MyViewHolder) convertView.getTag();
        }
        JSONObject jRowData = JsonObjList.get(position);
        // The fields are set in this order, and a missing key throws and leaves the later fields
        // unset for this row.
        try {
            holder.tvWalletName.setText(jRowData.getString(Constants.wallet_name));
            // The mobile number shown is the transaction_mobile value.
            holder.tvMobileNo.setText(jRowData.getString(Constants.transaction_mobile));
            holder.tvAmount.setText(activity.getString(R.string.rs) + jRowData.getString(Constants.amount));
            holder.tvDate.setText(Utils.longToDate(jRowData.getString(Constants.date)));
            // The status text is shown exactly as the server sends it.
            holder.tvStatus.setText(jRowData.getString(Constants.status));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return convertView;
    }
}
