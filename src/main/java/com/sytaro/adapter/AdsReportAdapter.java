/*
 * Shows the caller's list of report JSON objects in a ListView. getView reuses recycled rows
 * through a view holder kept in the row's tag, and reads four fields from the row's object on
 * every bind. The date goes through Utils.longToDate, and the amount gets the currency string in
 * front.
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
 * Rows of the download report: app name, ad type, date and the credited amount.
 */
public class AdsReportAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<JSONObject> JsonObjList;
    private LayoutInflater inflater;

    public AdsReportAdapter(Activity activity, ArrayList<JSONObject> myList) {
        this.activity = activity;
        // The list is kept by reference and not copied, so changes the caller makes show after
        // notifyDataSetChanged.
        this.JsonObjList = myList;
        inflater = LayoutInflater.from(activity);
    }

    /**
     * Looks up the four TextViews once per inflated row, so recycled rows skip findViewById.
     */
    private class MyViewHolder {
        private TextView tvAppName, tvAdsType, tvDate, tvAmount;

        public MyViewHolder(View item) {
            tvAppName = (TextView) item.findViewById(R.id.tvAppName);
            tvAdsType = (TextView) item.findViewById(R.id.tvAdsType);
            tvDate = (TextView) item.findViewById(R.id.tvDate);
            tvAmount = (TextView) item.findViewById(R.id.tvAmount);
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
        // Every row has id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder holder;
        // A row is inflated only when the ListView has none to recycle; otherwise the holder comes
        // from its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_ads_report, parent, false);
            holder = new MyViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MyViewHolder) convertView.getTag();
        }
        JSONObject jRowData = JsonObjList.get(position);
        // getString throws on a missing key, so the fields after that key are not set for this
        // row.
        try {
            holder.tvAppName.setText(jRowData.getString(Constants.app_name));
            holder.tvAdsType.setText(jRowData.getString(Constants.ads_type));
            holder.tvDate.setText(Utils.longToDate(jRowData.getString(Constants.date)));
            // The amount is shown as R.string.rs followed by the server value.
            holder.tvAmount.setText(activity.getString(R.string.rs) + jRowData.getString(Constants.amount));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return convertView;
    }
}
