/*
 * Lists names from a string array in row_video_ads rows. Each row shows the plain name and a
 * numbered label whose prefix depends on the ad type given at construction. getView reuses
 * recycled rows through a MyViewHolder kept in the view's tag, then sets both texts and the
 * label's font.
 */
package com.sytaro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sytaro.R;
import com.sytaro.utils.Utils;

public class VideoAdsAdapter extends BaseAdapter {
    private String[] arrList;
    private LayoutInflater inflater = null;
    private Context context;
    private String adsType = "";

    public VideoAdsAdapter(Context context, String[] myList, String videoOrOfferwall) {
        this.arrList = myList;
        this.context = context;
        this.adsType = videoOrOfferwall;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return arrList.length;
    }

    @Override
    public Object getItem(int position) {
        return arrList[position];
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    private class MyViewHolder {
        TextView tvVideoOfferwall, tvVideoCompany;

        public MyViewHolder(View item) {
            tvVideoOfferwall = (TextView) item.findViewById(R.id.tvVideoOfferwall);
            tvVideoCompany = (TextView) item.findViewById(R.id.tvVideoCompany);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder mViewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_video_ads, parent, false);
            mViewHolder = new MyViewHolder(convertView);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (MyViewHolder) convertView.getTag();
        }
        mViewHolder.tvVideoCompany.setText(arrList[position]);
        // An adsType equal to the Video string gives the Video prefix, and any other value gives
        // the Offerwall prefix. The number is 1-based, so position 2 with the name "Abc" reads as
        // the Video string followed by " 3 (Abc)".
        if (adsType.equals(context.getString(R.string.Video))) {
            mViewHolder.tvVideoOfferwall.setText(context.getString(R.string.Video) + " " + (position + 1) + " ("
                    + arrList[position] + ")");
        } else {
            mViewHolder.tvVideoOfferwall.setText(context.getString(R.string.Offerwall) + " " + (position + 1) + " ("
                    + arrList[position] + ")");
        }

        // The font is set on every bind, not only when the row is first inflated.
        mViewHolder.tvVideoOfferwall.setTypeface(Utils.SpecificNameFont(Utils.Chapbook_Regular));
        return convertView;
    }
}
