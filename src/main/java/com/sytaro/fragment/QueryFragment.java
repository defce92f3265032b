/*
 * Lets the user type a question and post it, with the stored user id, to the server's
 * Constants.add path, or open QueryHistoryActivity instead. findViews wires both buttons to
 * onClick, which trims the text into the Query field. SendQueryOperation then reads that field on
 * a background thread, shows the shared progress dialog while it runs and reports the server's
 * message as a toast. The fragment sets Utils.checkFullscreen while resumed and clears it on
 * destroy or before opening the history screen, which is the flag the timed full-screen ad in
 * Utils checks before loading.
 */
package com.sytaro.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.sytaro.R;
import com.sytaro.activity.QueryHistoryActivity;
import com.sytaro.utils.Constants;
import com.sytaro.utils.Preferences;
import com.sytaro.utils.Utils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Sends a question to support; the answers are read in QueryHistoryActivity.
 */
public class QueryFragment extends Fragment implements View.OnClickListener {

    private EditText etQuery;
    private Button btnSend, btnQueryHistory;
    private String Query = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_query, container, false);
        findViews(view);
        return view;
    }

    private void findViews(View rootView) {
        etQuery = (EditText) rootView.findViewById(R.id.etQuery);
        btnSend = (Button) rootView.findViewById(R.id.btnSend);
        btnQueryHistory = (Button) rootView.findViewById(R.id.btnQueryHistory);
        btnSend.setOnClickListener(this);
        btnQueryHistory.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Utils.checkFullscreen = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Utils.checkFullscreen = false;
    }

    @Override
    public void onClick(View v) {
        // Hides the soft keyboard first for either button, using the clicked view's window token.
        Utils.keyBoardHide(v, getActivity());
        if (v == btnQueryHistory) {
            // Cleared before the activity starts so the timed interstitial is not loaded over the
            // history screen; onResume sets it again on return.
            Utils.checkFullscreen = false;
            startActivity(new Intent(getActivity(), QueryHistoryActivity.class));
        } else if (v == btnSend) {
            // Kept in a field because the background task reads it after this method returns; a
            // query of only spaces trims to "" and is rejected below.
            Query = etQuery.getText().toString().trim();
            if (Query.isEmpty()) {
                Utils.ShowToast(getActivity(), getString(R.string.enter_query));
                etQuery.requestFocus();
            } else if (Utils.isNetworkAvailable(getActivity(), true)) {
                new SendQueryOperation().execute();
            }
        }
    }

    private class SendQueryOperation extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Utils.pdialog(getActivity());
        }

        @Override
        protected String doInBackground(Void... params) {
            HashMap<String, String> KeyParams = new HashMap<>();
            KeyParams.put(Constants.user_unique_id, Preferences.getUserId());
            KeyParams.put(Constants.description, Query);
            return Utils.ResponsePostMethod(Constants.add, KeyParams);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                Utils.pdialog_dismiss();
                // When the post fails ResponsePostMethod returns "", so parsing throws and the
                // catch ends the task: the dialog is already gone, the text stays and no toast is
                // shown.
                JSONObject Response = new JSONObject(result);
                // The field is cleared only on a "true" flag; the server's message is shown either
                // way.
                if (Response.getString(Constants.flag).equals("true")) {
                    etQuery.setText("");
                }
                Utils.ShowToast(getActivity(), Response.getString(Constants.message));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
