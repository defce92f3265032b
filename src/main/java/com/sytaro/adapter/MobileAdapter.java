/*
 * Binds an array of operator names to rows that show each name beside an icon, both in the closed
 * view and in its drop-down list. getView and getDropDownView both hand off to getCustomView. It
 * inflates row_operator only when no recycled view is given, then fills the text and image views
 * from operatorName at the same position. The icon is found at run time by turning the name into a
 * drawable resource name.
 */
package com.sytaro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytaro.R;

import java.util.Locale;

public class MobileAdapter extends ArrayAdapter<String> {

    private Context mContext;
    private LayoutInflater inflater;
    /**
     * The same array is given to the superclass, so the positions it counts also index this array.
     */
    private String[] operatorName;

    public MobileAdapter(Context context, String[] list) {
        super(context, R.layout.row_operator, list);

        mContext = context;
        operatorName = list;
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_operator, parent, false);
        }

        ViewHolder holder = new ViewHolder();
        holder.txtView = (TextView) convertView.findViewById(R.id.company);
        holder.imgView = (ImageView) convertView.findViewById(R.id.image);

        holder.txtView.setText(operatorName[position]);
        // Drawable names match the operator name without the "POST" suffix, in lower case
        String mDrawableName = operatorName[position].replace("POST", "").toLowerCase(Locale.ROOT);

        // replace strips every "POST", not only a trailing one, so "XYZPOST" becomes "xyz". A name
        // with no matching drawable yields 0, and setImageResource(0) leaves the row with no
        // image.
        int resourceId = mContext.getResources().getIdentifier(mDrawableName, "drawable", mContext.getPackageName());
        holder.imgView.setImageResource(resourceId);

        return convertView;
    }

    public class ViewHolder {
        private TextView txtView;
        private ImageView imgView;
    }


}
