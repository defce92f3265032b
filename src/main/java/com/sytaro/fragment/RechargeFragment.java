/*
 * Collects a mobile number, an operator, a prepaid or postpaid type and an amount, and posts them
 * with the user id to the Constants.Recharge path. The operator spinner is refilled from the
 * postpaid or prepaid string array whenever the radio selection changes, so the chosen type and
 * the offered operators stay in step. onClick copies all inputs into fields, validates them in
 * order and starts RechargeOperation, which reads those fields off the UI thread. On success the
 * form is cleared and any balance in the reply is stored with the currency prefix and pushed into
 * HomeActivity's shared balance view.
 */
package com.sytaro.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.sytaro.R;
import com.sytaro.activity.HomeActivity;
import com.sytaro.adapter.MobileAdapter;
import com.sytaro.utils.Constants;
import com.sytaro.utils.Preferences;
import com.sytaro.utils.Utils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Mobile recharge from the balance: number, operator (the prepaid or postpaid list), type, amount.
 */
public class RechargeFragment extends Fragment implements View.OnClickListener {

    private EditText etMobileNo, etAmount;
    private Spinner spOperator;
    private RadioGroup rgRechargeType;
    private Button btnRecharge;
    private String MobileNo = "", Operator = "", RechargeType = "", Amount = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recharge, container, false);
        findViews(view);
        // The radio listener below only runs when the checked button changes, so the first
        // operator list is filled here.
        setOperators(R.array.arrPrepaidOperator);
        return view;
    }

    private void findViews(View rootView) {
        etMobileNo = (EditText) rootView.findViewById(R.id.etMobileNo);
        etAmount = (EditText) rootView.findViewById(R.id.etAmount);
        spOperator = (Spinner) rootView.findViewById(R.id.spOperator);
        rgRechargeType = (RadioGroup) rootView.findViewById(R.id.rgRechargeType);
        btnRecharge = (Button) rootView.findViewById(R.id.btnRecharge);
        btnRecharge.setOnClickListener(this);
        rgRechargeType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any id other than rbPostpaid, including -1 when the group is cleared, falls back
                // to the prepaid operators.
                setOperators(checkedId == R.id.rbPostpaid ? R.array.arrPostpaidOperator : R.array.arrPrepaidOperator);
            }
        });
    }

    private void setOperators(int arrayRes) {
        // A new adapter replaces the old one each time, so the earlier selection is not carried
        // over to the new list.
        spOperator.setAdapter(new MobileAdapter(getActivity(), getResources().getStringArray(arrayRes)));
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
        MobileNo = etMobileNo.getText().toString().trim();
        Amount = etAmount.getText().toString().trim();
        // Read at click time with the other inputs, so the task sends what was on screen when the
        // button was pressed.
        Operator = (String) spOperator.getSelectedItem();
        // Same rule as the radio listener: only rbPostpaid maps to "postpaid", and anything else,
        // including no selection, maps to "prepaid".
        RechargeType = rgRechargeType.getCheckedRadioButtonId() == R.id.rbPostpaid ? "postpaid" : "prepaid";
        // Checks stop at the first failure and focus that field: an empty number, then a number
        // not exactly 10 characters after trimming (a 12-character one fails), then an empty
        // amount.
        if (MobileNo.isEmpty()) {
            Utils.ShowToast(getActivity(), getString(R.string.enter_mobileno));
            etMobileNo.requestFocus();
        } else if (MobileNo.length() != 10) {
            Utils.ShowToast(getActivity(), getString(R.string.enter_mobileno10));
            etMobileNo.requestFocus();
        } else if (Amount.isEmpty()) {
            Utils.ShowToast(getActivity(), getString(R.string.enter_amount));
            etAmount.requestFocus();
        } else {
            // The keyboard is hidden only once the input passes, so after an error it stays up for
            // the focused field.
            Utils.keyBoardHide(btnRecharge, getActivity());
            if (Utils.isNetworkAvailable(getActivity(), true)) {
                new RechargeOperation().execute();
            }
        }
    }

    private class RechargeOperation extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Utils.pdialog(getActivity());
        }

        @Override
        protected String doInBackground(Void... params) {
            HashMap<String, String> KeyParams = new HashMap<>();
            KeyParams.put(Constants.user_unique_id, Preferences.getUserId());
            KeyParams.put(Constants.mobile_number, MobileNo);
            KeyParams.put(Constants.operator_name, Operator);
            KeyParams.put(Constants.recharge_type, RechargeType);
            KeyParams.put(Constants.amount, Amount);
            return Utils.ResponsePostMethod(Constants.Recharge, KeyParams);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                Utils.pdialog_dismiss();
                // A failed post yields "", which fails to parse here; the catch then skips the
                // toast and leaves the form as it was.
                JSONObject Response = new JSONObject(result);
                if (Response.getString(Constants.flag).equals("true")) {
                    etMobileNo.setText("");
                    etAmount.setText("");
                    // Only a reply carrying a balance updates it; the stored text is R.string.rs
                    // followed by the server's value, the same form CreditRequest in Utils stores.
                    if (Response.has(Constants.balance)) {
                        Preferences.setMainBalance(getString(R.string.rs) + Response.getString(Constants.balance));
                        // The check avoids touching HomeActivity's static view when it is not set;
                        // Preferences still holds the new value.
                        if (HomeActivity.tvMainBalance != null) {
                            HomeActivity.tvMainBalance.setText(Preferences.getMainBalance());
                        }
                    }
                }
                Utils.ShowToast(getActivity(), Response.getString(Constants.message));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
