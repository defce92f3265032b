/*
 * Shows a list of JSON records as photo rows. Each image loads asynchronously from a base URL plus
 * the record's image_url, and a status line can be shown under it when enabled at construction.
 * The constructor takes the list as given and gets display options from the application, using
 * icon_nofound as the drawable. addAll later swaps in a fresh list and tells the view to redraw.
 * getView recycles rows through a MyViewHolder kept in the view's tag.
 */
package com.sytaro.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sytaro.DiwaliSpecialApplication;
import com.sytaro.R;
import com.sytaro.utils.Constants;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotosAdapter extends BaseAdapter {
    private ArrayList<JSONObject> JsonObjList = new ArrayList<JSONObject>();
    private LayoutInflater inflater = null;
    private Activity context;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    /**
     * This flag is fixed at construction. When it is false, the status view is hidden on every
     * row.
     */
    private boolean isStatusShow;
    private DiwaliSpecialApplication application;


    public PhotosAdapter(Activity context, ArrayList<JSONObject> myList, boolean isStatus) {
        this.JsonObjList = myList;
        this.context = context;
        imageLoader = ImageLoader.getInstance();
        application = (DiwaliSpecialApplication) context.getApplicationContext();
        options = application.getAdapterImageOptions(R.drawable.icon_nofound);
        this.inflater = LayoutInflater.from(context);
        this.isStatusShow = isStatus;
    }

    /**
     * This replaces the list rather than appending to it. The old list is dropped and result's
     * elements go into a new list, so the adapter does not share result's list object.
     * notifyDataSetChanged then makes the view call getCount and getView again.
     */
    @SuppressWarnings({"unchecked"})
    public void addAll(ArrayList<JSONObject> result) {
        try {
            JsonObjList = new ArrayList<JSONObject>();
            JsonObjList.addAll(result);
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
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
        return 0;
    }

    private class MyViewHolder {
        private ImageView ivPhoto;
        private TextView tvStatus;

        public MyViewHolder(View item) {
            ivPhoto = (ImageView) item.findViewById(R.id.ivPhoto);
            tvStatus = (TextView) item.findViewById(R.id.tvStatus);

        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder mViewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_photo, parent, false);
            mViewHolder = new MyViewHolder(convertView);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (MyViewHolder) convertView.getTag();
        }

        JSONObject jRowData = JsonObjList.get(position);
        try {
            // getString throws JSONException when image_url is missing. Such a record skips the
            // status update below, and the exception is only printed.
            imageLoader.displayImage(Constants.ImageMainUrl + jRowData.getString(Constants.image_url),
                    mViewHolder.ivPhoto, options);
            // Visibility and text are set in every branch because rows are recycled. A record
            // without a status shows none.
            if (isStatusShow) {
                mViewHolder.tvStatus.setVisibility(View.VISIBLE);
                if (jRowData.has(Constants.status)) {
                    mViewHolder.tvStatus.setText(jRowData.getString(Constants.status));
                } else {
                    mViewHolder.tvStatus.setText("");
                }
            } else {
                mViewHolder.tvStatus.setVisibility(View.GONE);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return convertView;
    }
}
