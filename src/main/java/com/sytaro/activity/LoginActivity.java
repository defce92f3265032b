/*
 * Validates the mobile number and password in onClick, then LoginOperation posts them together
 * with the GCM id and the device key to check_login. onClick copies the field values into MobileNo
 * and Password before the task starts, so the background thread reads those strings and not the
 * views. On success the response data is written to Preferences, and Home is started with the task
 * cleared.
 */
package com.sytaro.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.sytaro.DiwaliSpecialApplication;
import com.sytaro.R;
import com.sytaro.utils.Constants;
import com.sytaro.utils.Preferences;
import com.sytaro.utils.Utils;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs in with mobile number and password. On success the user's details, id and balance are
 * stored and Home opens as a new task.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText etMobileNo, etPassword;
    private Button btnLogin;
    /**
     * Written only in onClick on the main thread and read in doInBackground.
     */
    private String MobileNo = "", Password = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTitle(getString(R.string.scr_login));
        // The screen view is sent every time the activity is created, including recreation after a
        // rotation.
        DiwaliSpecialApplication.getInstance().trackScreenView(getString(R.string.scr_login));
        // The Up arrow is handled in onOptionsItemSelected, where it finishes this screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        findViews();
    }

    private void findViews() {
        etMobileNo = (EditText) findViewById(R.id.etMobileNo);
        etPassword = (EditText) findViewById(R.id.etPassword);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utils.onCloseMethod();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // Only the mobile number is trimmed; the password is sent exactly as typed.
        MobileNo = etMobileNo.getText().toString().trim();
        Password = etPassword.getText().toString();
        // The checks run in order and the first one that fails shows its toast and focuses its
        // field. For example, "98765" is not empty but has length 5, so the enter_mobileno10 toast
        // is shown. Only the number of characters is checked.
        if (MobileNo.isEmpty()) {
            Utils.ShowToast(this, getString(R.string.enter_mobileno));
            etMobileNo.requestFocus();
        } else if (MobileNo.length() != 10) {
            Utils.ShowToast(this, getString(R.string.enter_mobileno10));
            etMobileNo.requestFocus();
        } else if (Password.isEmpty()) {
            Utils.ShowToast(this, getString(R.string.enter_password));
            etPassword.requestFocus();
        } else {
            // The keyboard is hidden before the network check, so it is hidden even when no
            // request is sent.
            Utils.keyBoardHide(btnLogin, this);
            if (Utils.isNetworkAvailable(this, true)) {
                new LoginOperation().execute();
            }
        }
    }

    private class LoginOperation extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Utils.pdialog(LoginActivity.this);
        }

        @Override
        protected String doInBackground(Void... params) {
            HashMap<String, String> KeyParams = new HashMap<>();
            KeyParams.put(Constants.mobile_no, MobileNo);
            KeyParams.put(Constants.user_password, Password);
            KeyParams.put(Constants.gcm_id, Preferences.getGCMID());
            KeyParams.put(Constants.mob_imei, Utils.getKey(LoginActivity.this));
            return Utils.ResponsePostMethod(Constants.check_login, KeyParams);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Utils.pdialog_dismiss();
            try {
                JSONObject Response = new JSONObject(result);
                if (Response.getString(Constants.flag).equals("true")) {
                    JSONObject data = Response.getJSONObject(Constants.data);
                    // The whole data object is stored as a string; FirstScreenActivity.nextScreen
                    // checks this value to skip login on later launches.
                    Preferences.setUserDetails(data.toString());
                    Preferences.setUserId(data.getString(Constants.unique_id));
                    // Clears the skip flag in case this user had pressed Skip before.
                    Preferences.setIsSkipUser(false);
                    // The balance is stored already formatted, as R.string.rs followed by the
                    // server value, so it is display text rather than a number.
                    Preferences.setMainBalance(getString(R.string.rs) + data.getString(Constants.main_balance));
                    Intent i = new Intent(LoginActivity.this, HomeActivity.class);
                    i.putExtra("isFromNotification", "");
                    // FirstScreenActivity was not finished when this screen opened, so CLEAR_TASK
                    // removes both it and this screen, and Back from Home leaves the app.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                    finish();
                } else {
                    Utils.ShowToast(LoginActivity.this, Response.getString(Constants.message));
                }
            } catch (JSONException | IOException e) {
                e.printStackTrace();
            }
        }
    }
}
