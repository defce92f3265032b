/*
 * Fills a RecyclerView of recharge history rows from a list of JSON strings, one string per row.
 * onCreateViewHolder inflates redeem_history_list_row, and the holder looks up its views once. On
 * every bind, onBindViewHolder parses the string for that position through getItem. It then writes
 * the date, amount, operator, masked mobile number, remarks and an operator icon. A missing or
 * JSON-null field shows as empty text, or as "0" for amount, instead of causing an error.
 */
package com.sytaro.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytaro.R;
import com.sytaro.utils.Utils;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeHistoryAdapter extends RecyclerView.Adapter<RechargeHistoryAdapter.RecyclerViewHolder> {
    private Activity mainActivity;
    private ArrayList<String> arrayList;
    /**
     * Holds only the record from the most recent bind. Each onBindViewHolder call overwrites it,
     * and nothing else reads it.
     */
    private JSONObject item;

    public RechargeHistoryAdapter(Activity activity, ArrayList<String> arrayList) {
        this.mainActivity = activity;
        this.arrayList = arrayList;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.redeem_history_list_row, viewGroup, false);

        return new RecyclerViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        item = getItem(position);
        if (item != null) {
            try {
                // The nested ternaries give "" when the key is absent or JSON null, and the string
                // value otherwise. That string is passed to Utils.longToDate, and its result is
                // shown.
                String date = item.has("date") ? item.isNull("date") ? "" : item.getString("date") : "";
                String time = Utils.longToDate(date);
                holder.txtDate.setText(time);
                // Amount follows the same pattern but falls back to "0" with no currency prefix. A
                // value of "150" shows as the rs string followed by "150".
                holder.txtAmount.setText(item.has("amount") ? item.isNull("amount") ? "0"
                        : mainActivity.getString(R.string.rs) + item.getString("amount") : "0");

                // A missing mobile_no reads as "" and shows as "". A value shorter than four
                // characters makes substring throw. For example "9876543210" shows as
                // "******3210".
                String mobileNo = item.optString("mobile_no");
                holder.txtOperatorName.setText(item.has("operator_name") ? item.isNull("operator_name") ? ""
                        : item.getString("operator_name") : "");
                // Only the last four digits of the mobile number are shown
                holder.txtMobile.setText(item.has("mobile_no") ? item.isNull("mobile_no") ? "" :
                        "******" + mobileNo.substring(mobileNo.length() - 4) : "");
                holder.txtRemarks.setText(item.has("remarks") ? item.isNull("remarks") ? "" : item.getString("remarks")
                        : "");

                // The drawable name is the lower-cased operator_name. getIdentifier returns 0 when
                // no such drawable exists, or operator_name is missing, and the icon is cleared.
                int resourceId = mainActivity.getResources()
                        .getIdentifier(item.optString("operator_name").toLowerCase(Locale.ROOT), "drawable",
                                mainActivity.getPackageName());

                holder.imageView.setImageResource(resourceId);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Parses the stored string again on each call. It returns null when parsing fails or any other
     * exception is thrown, such as for a position out of range. onBindViewHolder then leaves that
     * row's views as they are.
     */
    public JSONObject getItem(int position) {
        JSONObject mJsonObject = null;
        try {
            mJsonObject = new JSONObject(arrayList.get(position));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mJsonObject;
    }

    public class RecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        LinearLayout rowRedeemHistoryList;
        TextView txtDate, txtAmount, txtOperatorName, txtMobile, txtRemarks;
        ImageView imageView;

        public RecyclerViewHolder(View v) {
            super(v);
            rowRedeemHistoryList = (LinearLayout) v.findViewById(R.id.rowRedeemHistoryList);
            txtDate = (TextView) v.findViewById(R.id.txtDate);
            txtAmount = (TextView) v.findViewById(R.id.txtAmount);
            txtOperatorName = (TextView) v.findViewById(R.id.txtOperatorName);
            txtMobile = (TextView) v.findViewById(R.id.txtMobile);
            txtRemarks = (TextView) v.findViewById(R.id.txtRemarks);
            imageView = (ImageView) v.findViewById(R.id.imageView);
        }

        @Override
        public void onClick(View v) {
        }
    }
}
