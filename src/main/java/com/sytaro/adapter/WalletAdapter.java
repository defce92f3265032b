/*
 * Lists wallet name strings, one TextView per row, reusing recycled rows.
 */
package com.sytaro.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sytaro.R;

import java.util.ArrayList;

/**
 * The wallet names a withdrawal can go to.
 */
public class WalletAdapter extends BaseAdapter {
    private ArrayList<String> WalletList;
    private LayoutInflater inflater;

    /**
     * The activity is used only to get the inflater and is not kept.
     */
    public WalletAdapter(Activity activity, ArrayList<String> myList) {
        this.WalletList = myList;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return WalletList.size();
    }

    @Override
    public Object getItem(int position) {
        return WalletList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row has id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when there is none to recycle; the name is set on every call.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_wallet, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tvWalletName)).setText(WalletList.get(position));
        return convertView;
    }
}
