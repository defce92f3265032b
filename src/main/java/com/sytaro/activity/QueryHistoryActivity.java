/*
 * Shows the signed-in user's past help queries with their answers, fetched from the server.
 * onCreate binds the views, registers the Home watcher, loads the ads and starts
 * QueryHistoryOperation; the refresh button starts the same task again. The task posts the user
 * id, splits each returned item into a question row and an answer row in QueryHistoryJObjList, and
 * switches between the list and the no-data panel. Lifecycle hooks manage the shared Utils
 * impression and fullscreen flags the same way as the other activities.
 */
package com.sytaro.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.sytaro.DiwaliSpecialApplication;
import com.sytaro.R;
import com.sytaro.adapter.QueryHistoryAdapter;
import com.sytaro.utils.Constants;
import com.sytaro.utils.HomeWatcher;
import com.sytaro.utils.Preferences;
import com.sytaro.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryHistoryActivity extends AppCompatActivity {

    private ListView lvQueryHistory;
    private LinearLayout llytNodata;

    /**
     * Holds two rows per history item, the question and then its answer, each stored under
     * Constants.help; it is created once in findViews and reused on every refresh.
     */
    private ArrayList<JSONObject> QueryHistoryJObjList;
    private ImageButton ibtnRefresh;

    private LinearLayout banner, banner1;
    public Button button1;
    private HomeWatcher mHomeWatcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_queryhistory);

        setTitle(getString(R.string.QueryHistory));

        DiwaliSpecialApplication.getInstance().trackScreenView(getString(R.string.QueryHistory));

        // Set the Home button Enabled..
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // findViews must run before homeButtonClick and the ad loaders, because the ad calls take
        // the banner and button1 views it binds.
        findViews();

        homeButtonClick();

        Utils.FullScreenAdLoad(3, getApplicationContext(), true);
        Utils.BannerAdLoad(8, banner, banner1, button1, getApplicationContext(), true);

        // The first load uses the default executor, while a refresh from the button uses the
        // thread pool.
        if(Utils.isNetworkAvailable(this, true)) {
            new QueryHistoryOperation().execute();
        }
    }

    private void findViews()
    {
        QueryHistoryJObjList = new ArrayList<JSONObject>();

        llytNodata = (LinearLayout) findViewById(R.id.llytNodata);

        banner = (LinearLayout) findViewById(R.id.banner);
        banner1 = (LinearLayout) findViewById(R.id.banner1);
        button1 = (Button)findViewById(R.id.button1);

        lvQueryHistory = (ListView) findViewById(R.id.lvQueryHistory);
        ibtnRefresh = (ImageButton) findViewById(R.id.ibtnRefresh);

        ibtnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isNetworkAvailable(QueryHistoryActivity.this, true)) {
                    new QueryHistoryOperation().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        });
    }

    /**
     * When the activity pauses because the screen turned off, an active impression run is stopped
     * and its counter reset to 1.
     */
    @Override
    protected void onPause() {
        super.onPause();

        PowerManager powerManager=(PowerManager)getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = powerManager.isScreenOn();
        if (!isScreenOn)
        {
            if(Utils.isImpressionRun)
            {
                Utils.isImpressionRun = false;
                Utils.impressionSecond=1;
            }
        }
    }

    /**
     * Both the short and the long Home press stop an active impression run; onDestroy stops this
     * watcher.
     */
    private void homeButtonClick()
    {
        mHomeWatcher=new HomeWatcher(getApplicationContext());
        mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {

            @Override
            public void onHomePressed() {
                //home button pressed
                if(Utils.isImpressionRun)
                {
                    Utils.isImpressionRun = false;
                    Utils.impressionSecond=1;
                }
            }

            @Override
            public void onHomeLongPressed() {
                //home button pressed and held
                if(Utils.isImpressionRun)
                {
                    Utils.isImpressionRun = false;
                    Utils.impressionSecond=1;
                }
            }
        });
        mHomeWatcher.startWatch();
    }

    /**
     * Each banner is hidden when both of its preference keys are empty (Key1 and Key2 for banner1,
     * Key5 and Key6 for banner); then the fullscreen flag is set before Utils.onCloseMethod runs.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        if(Preferences.getKey1().isEmpty() && Preferences.getKey2().isEmpty())
        {
            banner1.setVisibility(View.GONE);
        }
        if(Preferences.getKey5().isEmpty() && Preferences.getKey6().isEmpty())
        {
            banner.setVisibility(View.GONE);
        }
        Utils.checkFullscreen = true;
        Utils.onCloseMethod();
    }

    /**
     * Undoes what onCreate and onResume set up: the Home watcher is stopped and the fullscreen
     * flag cleared.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        mHomeWatcher.stopWatch();
        Utils.checkFullscreen = false;
    }

    //Click event for actionBar click..
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        switch (item.getItemId()) {
            // The action bar's up arrow, enabled in onCreate, simply closes this screen.
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    //============================================================================================//
    //==============================AsyncTask For Query History==================================//
    //============================================================================================//

    private class QueryHistoryOperation extends AsyncTask<Void, Void, String>{

        /**
         * Opens the shared progress dialog, which onPostExecute closes once parsing is done.
         */
        @Override
        protected void onPreExecute() {
            Utils.pdialog(QueryHistoryActivity.this);
        }

        /**
         * Sends only the user id to Constants.report and returns the raw response text.
         */
        @Override
        protected String doInBackground(Void... params) {

            HashMap<String, String> KeyParams = new HashMap<String, String>();

            KeyParams.put(Constants.user_unique_id, Preferences.getUserId());
            return Utils.ResponsePostMethod(Constants.report,KeyParams);
        }

        /**
         * The list is cleared only when the flag is "true". On any other flag the previous rows
         * stay, and the visibility check below is based on them.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {

                try {

                    JSONObject Response = new JSONObject(result);

                    if (Response.getString(Constants.flag).equals("true")) {

                        // A refresh reloads the whole history, so drop the previous entries
                        QueryHistoryJObjList.clear();

                        if (Response.getJSONArray(Constants.data).length() != 0) {

                            JSONArray jRHistoryArr = Response.getJSONArray(Constants.data);
                            // Each item becomes two rows, so 3 items give 6 rows in the order Q1,
                            // A1, Q2, A2, Q3, A3.
                            for (int i = 0; i < jRHistoryArr.length(); i++) {

                                JSONObject jObj = jRHistoryArr.getJSONObject(i);


                                JSONObject jObj1 = new JSONObject();
                                jObj1.put(Constants.help, jObj.getString(Constants.help_Q));
                                QueryHistoryJObjList.add(jObj1);

                                JSONObject jObj2 = new JSONObject();
                                jObj2.put(Constants.help, jObj.getString(Constants.help_A));
                                QueryHistoryJObjList.add(jObj2);
                            }

                            QueryHistoryAdapter adapter = new QueryHistoryAdapter(QueryHistoryActivity.this, QueryHistoryJObjList);
                            lvQueryHistory.setAdapter(adapter);

                        } else {

                            // An empty data array shows the server message, and because the list
                            // was just cleared, the no-data panel is shown below.
                            Toast.makeText(QueryHistoryActivity.this, Response.getString(Constants.message), Toast.LENGTH_LONG).show();
                        }
                    } else {

                        Toast.makeText(QueryHistoryActivity.this, Response.getString(Constants.message), Toast.LENGTH_LONG).show();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    // The list may have been cleared and partly refilled, so the view gets the rows
                    // read so far.
                    lvQueryHistory.setAdapter(new QueryHistoryAdapter(QueryHistoryActivity.this, QueryHistoryJObjList));
                }

                // Runs after the JSON handling, including after a JSONException, so the panel
                // always matches the list's current size.
                if (QueryHistoryJObjList.size() == 0) {
                    llytNodata.setVisibility(View.VISIBLE);
                    lvQueryHistory.setVisibility(View.GONE);
                } else {
                    lvQueryHistory.setVisibility(View.VISIBLE);
                    llytNodata.setVisibility(View.GONE);
                }

                // JSONException is caught in the inner block, so a parse failure still reaches
                // this dismiss. Another exception thrown earlier in this block skips it.
                Utils.pdialog_dismiss();

            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

}
