/*
 * Receives push messages through the GCM helper base class, turns each one that carries both a
 * message and a code into a tappable system notification, and then, when the network check passes,
 * fetches the user's main balance data in the background. generateNotification picks the activity
 * to open from the code and whether user details are stored, and gives every notification a random
 * id that also serves as its PendingIntent request code. GetMainBalanceOperation posts the stored
 * user id and writes the arrays it gets back into Preferences, where screens such as the withdraw
 * screen read key1, key2, key5 and key6 to decide which banners stay visible.
 */
package com.sytaro;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.sytaro.activity.HomeActivity;
import com.sytaro.activity.LoginActivity;
import com.sytaro.activity.QueryHistoryActivity;
import com.sytaro.utils.Constants;
import com.sytaro.utils.Preferences;
import com.sytaro.utils.Utils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class GCMIntentService extends GCMBaseIntentService {

    private static final String TAG = "GCMIntentService";
    private boolean isSMS;

    public GCMIntentService() {
        super(Utils.GOOGLE_SENDER_ID);
    }

    /**
     * Method called on device registered
     **/
    @Override
    protected void onRegistered(Context context, String registrationId) {
        // Only logs the id; nothing here stores it or sends it anywhere.
        Log.e(TAG, "Device registered: regId = " + registrationId);
    }

    /**
     * Method called on device un registred
     */
    @Override
    protected void onUnregistered(Context context, String registrationId) {
        Log.e(TAG, "Device unregistered");
    }

    /**
     * Method called on Receiving a new message
     */
    @Override
    protected void onMessage(Context context, Intent intent) {
        Log.e(TAG, "Received message");
        // A notification needs both extras, but the balance refresh below runs for every message,
        // with or without them.
        if (intent.getExtras().containsKey("message") && intent.getExtras().containsKey("code"))
            generateNotification(context, intent.getExtras().getString("message"), intent.getExtras().getString("code"), true);
        // When Utils.isNetworkCheck reports no connection the refresh is skipped, and the stored
        // Preferences values keep their last contents.
        if(Utils.isNetworkCheck(context)) new GetMainBalanceOperation().execute();
    }

    /**
     * Method called on receiving a deleted message
     */
    @Override
    protected void onDeletedMessages(Context context, int total) {
        Log.e(TAG, "Received deleted messages notification");
        // One notification is shown whatever the count, with the app name as its text and code "1"
        // for routing the tap.
        String message = context.getString(R.string.app_name);
        generateNotification(context, message, "1", true);
    }

    /**
     * Method called on Error
     */
    @Override
    public void onError(Context context, String errorId) {
        Log.e(TAG, "Received error: " + errorId);
    }

    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        Log.e(TAG, "Received Recoverable Error: " + errorId);
        // Returns the base class's answer unchanged, so retry behaviour stays the library's own.
        return super.onRecoverableError(context, errorId);
    }

    /**
     * Create a notification to inform the user that server has sent a message.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void generateNotification(Context context, String message, String code, boolean isSMS) {
        // nextInt(8999) yields 0 to 8998, so m runs from 1000 to 9998. It is both the
        // PendingIntent request code and the notification id, so distinct values keep separate
        // notifications and their intents apart, while a repeated value replaces the earlier
        // notification.
        int m = new Random().nextInt(8999) + 1000;
        Intent notificationIntent = null;
        try {
            // With no stored user details the tap always opens login, whatever the code. Otherwise
            // "1", "3" and "4" open home with "notification", "recharge" or "message", "2" opens
            // query history, and any other code opens home.
            if (Preferences.getUserDetails().isEmpty())
                notificationIntent = new Intent(getApplicationContext(), LoginActivity.class);
            else if (code.equals("1")) {
                notificationIntent = new Intent(getApplicationContext(), HomeActivity.class);
                notificationIntent.putExtra("isFromNotification","notification");
            } else if (code.equals("2")) {
                notificationIntent = new Intent(getApplicationContext(), QueryHistoryActivity.class);
            } else if (code.equals("3")) {
                notificationIntent = new Intent(getApplicationContext(), HomeActivity.class);
                notificationIntent.putExtra("isFromNotification","recharge");
            } else if (code.equals("4")) {
                notificationIntent = new Intent(getApplicationContext(), HomeActivity.class);
                notificationIntent.putExtra("isFromNotification","message");
            } else {
                notificationIntent = new Intent(getApplicationContext(), HomeActivity.class);
                notificationIntent.putExtra("isFromNotification","");
            }
            // CLEAR_TOP makes the tap return to an existing instance of the target, finishing
            // activities above it, instead of stacking another copy.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } catch (ClassNotFoundException | IOException e) {
            e.printStackTrace();
        }
        // FLAG_CANCEL_CURRENT discards any pending intent already held under the same request
        // code, so the tap carries the extras chosen above.
        PendingIntent contentIntent = PendingIntent.getActivity(context, m, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Resources res = context.getResources();
        Notification.Builder builder = new Notification.Builder(context);

        // setAutoCancel removes the notification once tapped; title and ticker are the app name
        // and the body is the pushed text.
        builder.setContentIntent(contentIntent)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(res, R.mipmap.ic_launcher))
                .setTicker(getString(R.string.app_name))
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(message);
        Notification notification = builder.build();

        // The defaults are OR-ed in after build, so vibration and the default sound are added to
        // whatever defaults the builder already set.
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        notification.defaults |= Notification.DEFAULT_SOUND;

        nm.notify(m, notification);
    }
    /*........................................................Get Balance Operation.......................................................*/
    private class GetMainBalanceOperation extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {

            // Runs off the main thread and posts only the stored user id; the raw response string
            // goes to onPostExecute.
            HashMap<String, String> KeyParams = new HashMap<>();
            KeyParams.put(Constants.user_unique_id, Preferences.getUserId());
            return Utils.ResponsePostMethod(Constants.get_main_balance, KeyParams);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A response that cannot be parsed, including none at all, is only logged.
            try {
                try {
                    JSONObject Response = new JSONObject(result);
                    // Each group is written only when its marker key is present: key1 brings key2
                    // to key4, key5 needs key6 as well, and key7 brings key8. getJSONArray throws
                    // when a companion key is missing, which ends parsing. For example, with key1
                    // present but key3 missing, key1 and key2 are saved, the key3 read throws, and
                    // key4 through key8 are not written.
                    if (Response.has(Constants.key1)) {
                        Preferences.setKey1(Response.getJSONArray(Constants.key1).toString());
                        Preferences.setKey2(Response.getJSONArray(Constants.key2).toString());
                        Preferences.setKey3(Response.getJSONArray(Constants.key3).toString());
                        Preferences.setKey4(Response.getJSONArray(Constants.key4).toString());
                    }
                    if (Response.has(Constants.key5) && Response.has(Constants.key6)) {
                        Preferences.setKey5(Response.getJSONArray(Constants.key5).toString());
                        Preferences.setKey6(Response.getJSONArray(Constants.key6).toString());
                    }
                    if (Response.has(Constants.key7)) {
                        Preferences.setKey7(Response.getJSONArray(Constants.key7).toString());
                        Preferences.setKey8(Response.getJSONArray(Constants.key8).toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /*........................................................Get Balance Operation.......................................................*/
}
