/*
 * Runs the first screen in a fixed order: register for GCM if no id is stored yet, then fetch the
 * server config when online, then pick the next screen. GetDetailOperation writes the config into
 * static fields on Utils and the max ad click count into Preferences, and it always ends in
 * nextScreen. nextScreen opens Home when stored user details exist; otherwise it shows the Login
 * and Skip row. Skip posts the device key and GCM id, marks the user as a skip user, stores the
 * returned unique id and opens Home.
 */
package com.sytaro.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.android.gcm.GCMRegistrar;
import com.sytaro.R;
import com.sytaro.utils.Constants;
import com.sytaro.utils.Preferences;
import com.sytaro.utils.Utils;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Launcher: registers for push and loads the app config, then sends a user with stored details on
 * to Home, or offers Login and Skip.
 */
public class FirstScreenActivity extends AppCompatActivity implements View.OnClickListener {

    private LinearLayout llytLoginSkip;
    private Button btnLogin, btnSkip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_screen);
        findViews();

        // If checkDevice or register throws, the exception is only logged and launch goes on with
        // no registration id.
        try {
            GCMRegistrar.checkDevice(this);
            if (GCMRegistrar.getRegistrationId(this).equals("")) {
                GCMRegistrar.register(this, Utils.GOOGLE_SENDER_ID);
            }
            // On a first launch this usually stores nothing, because register has only just been
            // called.
            saveGCMID();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // When offline, the config request is never sent, so the Utils config fields keep their
        // default values.
        if (Utils.isNetworkAvailable(this, true)) {
            new GetDetailOperation().execute();
        } else {
            nextScreen();
        }
    }

    private void findViews() {
        llytLoginSkip = (LinearLayout) findViewById(R.id.llytLoginSkip);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        btnSkip = (Button) findViewById(R.id.btnSkip);
        btnLogin.setOnClickListener(this);
        btnSkip.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utils.onCloseMethod();
    }

    /**
     * The registration id stays "" until the registration has come back, so it is read again
     * before each request that sends it.
     */
    private void saveGCMID() {
        String regId = GCMRegistrar.getRegistrationId(this);
        if (!regId.equals("")) {
            Preferences.setGCMID(regId);
        }
    }

    private void nextScreen() {
        try {
            // Only LoginActivity stores user details. A user who pressed Skip has none stored, so
            // that user sees the Login and Skip row again on the next launch.
            if (!Preferences.getUserDetails().isEmpty()) {
                openHome();
                return;
            }
        } catch (ClassNotFoundException | IOException e) {
            e.printStackTrace();
        }
        llytLoginSkip.setVisibility(View.VISIBLE);
    }

    private void openHome() {
        Intent i = new Intent(this, HomeActivity.class);
        // Home always receives the isFromNotification extra, and here it is empty.
        i.putExtra("isFromNotification", "");
        startActivity(i);
        // finish removes this screen, so Back from Home does not return to it.
        finish();
    }

    @Override
    public void onClick(View v) {
        // The id is read again on every click, so Login and Skip send one that arrived after
        // onCreate.
        saveGCMID();
        if (v == btnLogin) {
            startActivity(new Intent(this, LoginActivity.class));
        } else if (v == btnSkip) {
            // When offline, Skip does nothing more than the network check itself.
            if (Utils.isNetworkAvailable(this, true)) {
                new SkipRegistrationOperation().execute();
            }
        }
    }

    private class GetDetailOperation extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Utils.pdialog(FirstScreenActivity.this);
        }

        @Override
        protected String doInBackground(Void... params) {
            // The config request has no parameters.
            return Utils.ResponsePostMethod(Constants.get_detail, new HashMap<String, String>());
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog is dismissed before parsing, so a parse error cannot leave it on screen.
            Utils.pdialog_dismiss();
            try {
                JSONObject Response = new JSONObject(result);
                // The flag is compared as the string "true". The reads run in order: if, for
                // example, is_hard_update is missing, getBoolean throws, active_version_code has
                // already been set, and the remaining fields and the max ad click count are left
                // as they were.
                if (Response.getString(Constants.flag).equals("true")) {
                    Utils.active_version_code = Response.getInt(Constants.version_code);
                    Utils.is_hard_update = Response.getBoolean(Constants.is_hard_update);
                    Utils.remove_packageName = Response.getString(Constants.package_Name);
                    Utils.isStoreInstallRequired = Response.getBoolean(Constants.download_status);
                    Preferences.setMaxAdClick(Response.getInt(Constants.Maximum_Fake_Click));
                } else {
                    Utils.ShowToast(FirstScreenActivity.this, Response.getString(Constants.message));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Without the config the app still goes on, with the defaults.
            nextScreen();
        }
    }

    private class SkipRegistrationOperation extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Utils.pdialog(FirstScreenActivity.this);
        }

        @Override
        protected String doInBackground(Void... params) {
            HashMap<String, String> KeyParams = new HashMap<>();
            // The GCM id can still be empty here if registration has not come back.
            KeyParams.put(Constants.mob_imei, Utils.getKey(FirstScreenActivity.this));
            KeyParams.put(Constants.gcm_id, Preferences.getGCMID());
            return Utils.ResponsePostMethod(Constants.Skip_registration, KeyParams);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Utils.pdialog_dismiss();
            try {
                JSONObject Response = new JSONObject(result);
                if (Response.getString(Constants.flag).equals("true")) {
                    // Only the skip flag and the unique id from data are stored, not user details.
                    // On a false flag the toast is shown and the user stays on this screen.
                    Preferences.setIsSkipUser(true);
                    Preferences.setUserId(Response.getJSONObject(Constants.data).getString(Constants.unique_id));
                    openHome();
                } else {
                    Utils.ShowToast(FirstScreenActivity.this, Response.getString(Constants.message));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
