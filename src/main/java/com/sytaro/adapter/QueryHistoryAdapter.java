/*
 * Shows each JSON object's help text on one reused row layout. Whether a row is a question or an
 * answer comes from its position alone, not from the data.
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

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Query history rows as QueryHistoryActivity builds them: even positions are questions, odd
 * positions their answers, told apart by prefix and colour.
 */
public class QueryHistoryAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<JSONObject> JsonObjList;
    private LayoutInflater inflater;

    public QueryHistoryAdapter(Activity activity, ArrayList<JSONObject> myList) {
        this.activity = activity;
        this.JsonObjList = myList;
        inflater = LayoutInflater.from(activity);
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // There is no view holder, so the TextView is looked up on every call.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_query_history, parent, false);
        }
        TextView tvHelp = (TextView) convertView.findViewById(R.id.tvHelp);
        // Position 0 is a question, 1 an answer, 2 a question and so on. A question with no answer
        // in the list flips the labels of every row after it.
        boolean isQuestion = position % 2 == 0;
        // optString returns "" for a missing help key, so such a row shows only its prefix.
        tvHelp.setText((isQuestion ? "Q: " : "A: ") + JsonObjList.get(position).optString(Constants.help));
        tvHelp.setTextColor(activity.getResources().getColor(isQuestion ? R.color.black : R.color.main_color));
        return convertView;
    }
}
