/*
 * Shows a list of strings as row_notification rows, each with an icon and a name. The whole list
 * is styled one of two ways, chosen by the message string given at construction. getView reuses a
 * recycled row when there is one. It keeps that row's looked-up views in a MyViewHolder stored as
 * the row's tag, so findViewById runs only once per inflated row. NameList is only read here and
 * never changed.
 */
package com.sytaro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytaro.DiwaliSpecialApplication;
import com.sytaro.R;

import java.util.ArrayList;

public class NotificationAdapter extends BaseAdapter {
    private ArrayList<String> NameList = new ArrayList<String>();
    private LayoutInflater inflater = null;
    private Context context;
    private String notificationMessage = "";

    public NotificationAdapter(Context context, ArrayList<String> myList, String notiMsg) {
        this.NameList = myList;
        this.context = context;
        this.notificationMessage = notiMsg;
        if (inflater == null) {
            this.inflater = LayoutInflater.from(DiwaliSpecialApplication.getAppContext());
        }
    }

    @Override
    public int getCount() {
        return NameList.size();
    }

    @Override
    public Object getItem(int position) {
        return NameList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    private class MyViewHolder {
        ImageView ivNotification;
        TextView tvName;

        public MyViewHolder(View item) {
            ivNotification = (ImageView) item.findViewById(R.id.ivNotification);
            tvName = (TextView) item.findViewById(R.id.tvName);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder mViewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_notification, parent, false);
            mViewHolder = new MyViewHolder(convertView);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (MyViewHolder) convertView.getTag();
        }
        // One comparison chooses the style for every row. A message equal to the Notifications
        // string gives black text and the notification icon. Any other value, including "", gives
        // accent-coloured text and the message icon. Both branches set both views, so a recycled
        // row never keeps an earlier style.
        if (notificationMessage.equals(context.getString(R.string.Notifications))) {
            mViewHolder.tvName.setTextColor(context.getResources().getColor(R.color.black));
            mViewHolder.ivNotification.setImageResource(R.drawable.ic_notification);
        } else {
            mViewHolder.tvName.setTextColor(context.getResources().getColor(R.color.colorAccent));
            mViewHolder.ivNotification.setImageResource(R.drawable.ic_message);
        }
        mViewHolder.tvName.setText(NameList.get(position));

        return convertView;
    }
}
