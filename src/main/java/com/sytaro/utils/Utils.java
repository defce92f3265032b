/*
 * Static helpers shared across the app: network checks, a form-encoded POST that returns the reply
 * text, a single progress dialog, toasts, alerts, store links, font caching and date formats. It
 * also holds the ad and earnings state. Banners and interstitials are chosen from JSON arrays of
 * ad unit ids stored in Preferences. A main-looper Handler runs both the per-second impression
 * counter and the randomly timed full-screen ad, and ad clicks are recorded so that onCloseMethod
 * can post a credit. Credits go through CreditRequest, whose reply refreshes the stored balance
 * and the ad id arrays that later loads read.
 */
package com.sytaro.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.Html;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.sytaro.DiwaliSpecialApplication;
import com.sytaro.R;
import com.sytaro.activity.HomeActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class Utils {
    public static final String GOOGLE_SENDER_ID = "YOUR_GOOGLE_SENDER_ID";
    public static final String Chapbook_Regular = "Chapbook-Regular.ttf";

    // Set from the server's app config by FirstScreenActivity.
    public static int active_version_code = 0;
    public static boolean is_hard_update = false;
    public static String remove_packageName = "";
    public static boolean isStoreInstallRequired = false;

    // Ad state; the screens reset the impression run and set checkFullscreen while showing.
    public static boolean isImpressionRun = false;
    /**
     * The count shown on the impression button; it starts at 1 and impressionTick raises it each
     * second.
     */
    public static int impressionSecond = 1;
    public static boolean checkFullscreen = false;
    public static boolean isSpecificFullScreenLoad = false;
    /**
     * Set by adClicked: isAdsAppInstall after a Facebook click and isAdsAppGoogleInstall after a
     * Google one.
     */
    public static boolean isAdsAppInstall = false;
    public static String adsPackageName = "";
    public static boolean isAdsAppGoogleInstall = false;
    public static String adsGooglePackageName = "";
    public static boolean isOfferwallAppInstall = false;

    /**
     * One dialog for the whole app: pdialog replaces it and pdialog_dismiss clears it, so
     * overlapping tasks share it and the first to finish closes it for all.
     */
    private static ProgressDialog progressDialog;
    /**
     * Typefaces created from assets, cached by file name for the life of the process.
     */
    private static final HashMap<String, Typeface> fonts = new HashMap<String, Typeface>();
    /**
     * Bound to the main looper, so the impression tick and the timed interstitial always run on
     * the UI thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Random random = new Random();
    /**
     * The button showing the running impression count; only one at a time, switched in
     * startImpression.
     */
    private static Button impressionButton;

    /*........................................................Network.......................................................*/
    public static boolean isNetworkAvailable(Context context, boolean showMessage) {
        boolean available = isNetworkCheck(context);
        // The toast is the only feedback; callers just skip their work on false.
        if (!available && showMessage) {
            ShowToast(context, "No internet connection");
        }
        return available;
    }

    public static boolean isNetworkCheck(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network gives null and counts as offline; so does a network that exists but is
        // not yet connected.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Posts the params form-encoded (UTF-8) to Constants.MainUrl + path and returns the reply
     * body, or "" when anything fails.
     */
    public static String ResponsePostMethod(String path, HashMap<String, String> params) {
        try {
            StringBuilder body = new StringBuilder();
            // Pairs are joined with & in HashMap iteration order, which is not fixed; each key and
            // value is URL-encoded, e.g. {a: "x y"} gives "a=x+y".
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (body.length() > 0) body.append('&');
                body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(Constants.MainUrl + path).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // The body is written and closed before the input stream is asked for, the order a
            // POST needs with HttpURLConnection.
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // getInputStream throws for HTTP error statuses, so 4xx and 5xx replies also come back
            // as "".
            InputStreamReader in = new InputStreamReader(conn.getInputStream(), "UTF-8");
            StringBuilder result = new StringBuilder();
            char[] buffer = new char[4096];
            int n = in.read(buffer);
            // read returns -1 at the end of the stream; with a non-empty buffer it never returns
            // 0, so the loop stops only there.
            while (n > 0) {
                result.append(buffer, 0, n);
                n = in.read(buffer);
            }
            in.close();
            conn.disconnect();
            return result.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /*........................................................UI helpers.......................................................*/
    public static void pdialog(Context context) {
        // Closing any earlier dialog first keeps at most one on screen and never leaves an old one
        // showing.
        pdialog_dismiss();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait...");
        // Not cancelable, so it stays until pdialog_dismiss runs, normally in a task's
        // onPostExecute.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void pdialog_dismiss() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so the next pdialog starts from nothing.
        progressDialog = null;
    }

    public static void ShowToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void keyBoardHide(View view, Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void displayAlertFinish(final Activity activity, String title, String htmlMessage, final boolean finish, final Intent next) {
        // htmlMessage is parsed as HTML; OK first starts next, if given, and only then finishes
        // the activity when finish is true.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(Html.fromHtml(htmlMessage))
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (next != null) activity.startActivity(next);
                        if (finish) activity.finish();
                    }
                }).show();
    }

    /**
     * The button opens the app's store listing. A soft update can be put off; a hard one cannot
     * be dismissed.
     */
    public static void showUpdateDialog(final Activity activity, boolean hard, String message, String button) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(R.string.app_name)
                .setMessage(message)
                .setCancelable(!hard)
                .setPositiveButton(button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openStoreListing(activity);
                    }
                });
        // Only a soft update gets a Later button; a hard update has one button and is not
        // cancelable.
        if (!hard) builder.setNegativeButton("Later", null);
        builder.show();
    }

    public static void DownloadApplication(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.app_name)
                .setMessage("Please install " + activity.getString(R.string.app_name) + " from the Play Store.")
                .setCancelable(false)
                .setPositiveButton("Install", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openStoreListing(activity);
                    }
                }).show();
    }

    private static void openStoreListing(Activity activity) {
        String packageName = activity.getPackageName();
        try {
            // Tries the market: scheme first; when no app handles it, the same listing opens over
            // https.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    public static Typeface SpecificNameFont(String name) {
        Typeface typeface = fonts.get(name);
        if (typeface == null) {
            // Loaded from assets/fonts/ through the application context, so the cached Typeface is
            // not tied to any activity.
            typeface = Typeface.createFromAsset(DiwaliSpecialApplication.getAppContext().getAssets(), "fonts/" + name);
            fonts.put(name, typeface);
        }
        return typeface;
    }

    /*........................................................Formats.......................................................*/
    public static String getFormatAndTwoDigit(double value) {
        // Always two decimals with a dot, whatever the device locale; e.g. 12.5 gives "12.50" and
        // 3.456 gives "3.46".
        return String.format(Locale.US, "%.2f", value);
    }

    public static String getMilliSecondsToDate(String milliSeconds, String pattern) {
        try {
            // Any parse or pattern error, including text that is not a whole number, returns "".
            return new SimpleDateFormat(pattern, Locale.US).format(new Date(Long.parseLong(milliSeconds.trim())));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Milliseconds given bare or as "/Date(ms)/" become e.g. "05 Nov 2017"; "" when empty or
     * unreadable.
     */
    public static String longToDate(String value) {
        // Strips the wrapper before parsing; a null value throws here, since replace runs before
        // the try in getMilliSecondsToDate.
        return getMilliSecondsToDate(value.replace("/Date(", "").replace(")/", ""), "dd MMM yyyy");
    }

    /*........................................................Device and app.......................................................*/
    public static boolean isDownloadFromStore(Context context) {
        // True only when the recorded installer is the Play Store's package; with no recorded
        // installer the result is false.
        return "com.android.vending".equals(context.getPackageManager().getInstallerPackageName(context.getPackageName()));
    }

    public static String getPackagenameToAppname(String packageName) {
        PackageManager pm = DiwaliSpecialApplication.getAppContext().getPackageManager();
        try {
            return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            // A package that is not installed falls back to its own name.
            return packageName;
        }
    }

    public static String getKey(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /*........................................................Ads and earnings.......................................................*/

    // The id at index i (modulo the length) of a stored JSON array of ad unit ids, "" if none.
    private static String adUnitId(String keys, int i) {
        try {
            JSONArray ids = new JSONArray(keys);
            // The index wraps, so screens can share a shorter list: e.g. with three ids, i=4 picks
            // ids[1]; unreadable stored text gives "".
            return ids.length() == 0 ? "" : ids.getString(i % ids.length());
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * Puts a Google banner (key1, else a Facebook one from key2) into banner1 and likewise key5 /
     * key6 into banner; show=false hides both and stops the impression run.
     */
    public static void BannerAdLoad(int i, LinearLayout banner, LinearLayout banner1, Button button1, Context context, boolean show) {
        // Hiding also clears isImpressionRun, so a running tick hides its counter button and stops
        // on its next second.
        if (!show) {
            banner.setVisibility(View.GONE);
            banner1.setVisibility(View.GONE);
            isImpressionRun = false;
            return;
        }
        // Both slots share button1, so whichever banner loads first starts the count and the other
        // finds the run already going.
        loadBanner(i, banner1, Preferences.getKey1(), Preferences.getKey2(), button1, context);
        loadBanner(i, banner, Preferences.getKey5(), Preferences.getKey6(), button1, context);
    }

    private static void loadBanner(int i, LinearLayout layout, String googleKeys, String facebookKeys, final Button button1, Context context) {
        // Old ad views are dropped each time so repeated calls do not stack banners in the slot.
        layout.removeAllViews();
        String id = adUnitId(googleKeys, i);
        String facebookId = adUnitId(facebookKeys, i);
        // Google is used first; Facebook only when the Google list gives no id, and with neither
        // the slot is hidden.
        if (!id.isEmpty()) {
            AdView adView = new AdView(context);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(id);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    startImpression(button1);
                }

                @Override
                public void onAdLeftApplication() {
                    adClicked(true);
                }
            });
            layout.addView(adView);
            adView.loadAd(new AdRequest.Builder().build());
        } else if (!facebookId.isEmpty()) {
            com.facebook.ads.AdView adView = new com.facebook.ads.AdView(context, facebookId, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
            adView.setAdListener(new com.facebook.ads.AdListener() {
                @Override
                public void onError(Ad ad, AdError error) {
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    startImpression(button1);
                }

                @Override
                public void onAdClicked(Ad ad) {
                    adClicked(false);
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            });
            layout.addView(adView);
            adView.loadAd();
        } else {
            // The return skips the setVisibility(VISIBLE) below.
            layout.setVisibility(View.GONE);
            return;
        }
        layout.setVisibility(View.VISIBLE);
    }

    // One impression run at a time, counted each second on the last screen's button1.
    private static void startImpression(Button button1) {
        // A second load on the same button while counting does nothing, so the count is not
        // restarted.
        if (isImpressionRun && impressionButton == button1) return;
        // A different screen's button takes over: the old counter is hidden and the count restarts
        // at 1.
        if (impressionButton != null) impressionButton.setVisibility(View.GONE);
        impressionButton = button1;
        isImpressionRun = true;
        impressionSecond = 1;
        button1.setText(String.valueOf(impressionSecond));
        button1.setVisibility(View.VISIBLE);
        // Removing first keeps a single tick chain even if one was already posted.
        handler.removeCallbacks(impressionTick);
        handler.postDelayed(impressionTick, 1000);
    }

    private static final Runnable impressionTick = new Runnable() {
        @Override
        public void run() {
            // getMinSecond is in milliseconds and divided with integer division; e.g. 5500 gives
            // 5, so with the count starting at 1 the tick about five seconds after the start finds
            // 5 and posts one impression_view credit.
            if (isImpressionRun && impressionSecond >= Preferences.getMinSecond() / 1000) {
                isImpressionRun = false;
                new CreditRequest(Constants.impression_view).execute();
            }
            // Reached right after a credit or when the run was stopped elsewhere; the counter is
            // reset and hidden, and the chain ends by not posting again.
            if (!isImpressionRun) {
                impressionSecond = 1;
                impressionButton.setVisibility(View.GONE);
                return;
            }
            impressionSecond++;
            impressionButton.setText(String.valueOf(impressionSecond));
            handler.postDelayed(this, 1000);
        }
    };

    public static void FullScreenAdLoad(int i, Context context, boolean show) {
        if (show) {
            loadInterstitial(i, context, Preferences.getKey3(), Preferences.getKey4());
        }
    }

    private static void loadInterstitial(int i, Context context, String googleKeys, String facebookKeys) {
        String id = adUnitId(googleKeys, i);
        String facebookId = adUnitId(facebookKeys, i);
        if (!id.isEmpty()) {
            final InterstitialAd interstitialAd = new InterstitialAd(context);
            interstitialAd.setAdUnitId(id);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Shown as soon as it loads, so each call that gets a fill puts an
                    // interstitial on screen.
                    interstitialAd.show();
                }

                @Override
                public void onAdLeftApplication() {
                    adClicked(true);
                }
            });
            interstitialAd.loadAd(new AdRequest.Builder().build());
        } else if (!facebookId.isEmpty()) {
            final com.facebook.ads.InterstitialAd interstitialAd = new com.facebook.ads.InterstitialAd(context, facebookId);
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                }

                @Override
                public void onError(Ad ad, AdError error) {
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    interstitialAd.show();
                }

                @Override
                public void onAdClicked(Ad ad) {
                    adClicked(false);
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            });
            interstitialAd.loadAd();
        }
    }

    private static final Runnable specificFullScreen = new Runnable() {
        @Override
        public void run() {
            // A stopped schedule ends here without posting again.
            if (!isSpecificFullScreenLoad) return;
            // The ad loads only while checkFullscreen is set; the next delay is scheduled either
            // way, so the cycle keeps running.
            if (checkFullscreen) {
                // Always index 0 of the key7 and key8 lists, using the application context.
                loadInterstitial(0, DiwaliSpecialApplication.getAppContext(), Preferences.getKey7(), Preferences.getKey8());
            }
            showFullscreenSpecificMinuteLoad();
        }
    };

    /**
     * While isSpecificFullScreenLoad, shows the key7 (else key8) interstitial after a random delay
     * between the min and max ad seconds, and again after each.
     */
    public static void showFullscreenSpecificMinuteLoad() {
        handler.removeCallbacks(specificFullScreen);
        if (!isSpecificFullScreenLoad) return;
        long min = Preferences.getMinSecond();
        long max = Preferences.getMaxSecond();
        // The delay is spread evenly between min and max milliseconds; e.g. min 30000, max 90000
        // and nextDouble 0.5 give 60000.
        handler.postDelayed(specificFullScreen, min + (long) (random.nextDouble() * (max - min)));
    }

    public static void goHomeScreen() {
        // Cancels the pending timed interstitial but leaves isSpecificFullScreenLoad set, so a
        // later showFullscreenSpecificMinuteLoad resumes the cycle.
        handler.removeCallbacks(specificFullScreen);
    }

    // The user leaves the app through an ad: the click is credited on return (onCloseMethod), and
    // an app installed meanwhile is reported by InstallAppReceiver.
    private static void adClicked(boolean google) {
        // A non-zero timer marks a click waiting for credit; onCloseMethod checks and clears it.
        Preferences.setTimer(System.currentTimeMillis());
        if (google) {
            isAdsAppGoogleInstall = true;
        } else {
            isAdsAppInstall = true;
        }
        // Clicks are counted per day in "dd-MM-yyyy" form: the first click on a new day resets the
        // count to 0 before adding 1, so it ends at 1.
        String today = new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date());
        if (!today.equals(Preferences.getDate())) {
            Preferences.setDate(today);
            Preferences.setCurrentClick(0);
        }
        Preferences.setCurrentClick(Preferences.getCurrentClick() + 1);
    }

    public static void onCloseMethod() {
        // With no click pending this does nothing, so returning to the app several times credits
        // one click only once.
        if (Preferences.getTimer() == 0) return;
        Preferences.setTimer(0);
        // While today's click count is within getMaxAdClick the advertise_view path is used,
        // otherwise advertise_fack_view; e.g. with a limit of 10 the tenth click uses the first
        // and the eleventh the second.
        new CreditRequest(Preferences.getCurrentClick() <= Preferences.getMaxAdClick()
                ? Constants.advertise_view : Constants.advertise_fack_view).execute();
    }

    /**
     * Posts a credit for the user and keeps the balance (and the ad keys) of the reply.
     */
    private static class CreditRequest extends AsyncTask<Void, Void, String> {
        private final String path;
        /**
         * Package-visible so subclasses can add their own fields next to the user id;
         * doInBackground sends them all.
         */
        final HashMap<String, String> KeyParams = new HashMap<String, String>();

        CreditRequest(String path) {
            this.path = path;
            // The user id is read when the request is built, not when it runs.
            KeyParams.put(Constants.user_unique_id, Preferences.getUserId());
        }

        @Override
        protected String doInBackground(Void... voids) {
            return ResponsePostMethod(path, KeyParams);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                JSONObject Response = new JSONObject(result);
                // Each group is stored only when present; the key1 check covers key2 to key4 as
                // well, so a reply missing one of them throws and skips the groups after it.
                if (Response.has(Constants.balance)) {
                    Preferences.setMainBalance(DiwaliSpecialApplication.getAppContext().getString(R.string.rs) + Response.getString(Constants.balance));
                    if (HomeActivity.tvMainBalance != null) {
                        HomeActivity.tvMainBalance.setText(Preferences.getMainBalance());
                    }
                }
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
        }
    }

    public static class AdsDownloadApp extends CreditRequest {
        /**
         * Posts to Constants.AdsDownloadApplication with the package, app name and ad type added
         * to the user id; the reply is handled like any other credit.
         */
        public AdsDownloadApp(String packageName, String appName, String adsType) {
            super(Constants.AdsDownloadApplication);
            KeyParams.put(Constants.package_name, packageName);
            KeyParams.put(Constants.app_name, appName);
            KeyParams.put(Constants.ads_type, adsType);
        }
    }

    public static class OfferwallDownloadApp extends CreditRequest {
        /**
         * Like AdsDownloadApp but posts to Constants.Offer_Application_Download, without an ad
         * type.
         */
        public OfferwallDownloadApp(String packageName, String appName) {
            super(Constants.Offer_Application_Download);
            KeyParams.put(Constants.package_name, packageName);
            KeyParams.put(Constants.app_name, appName);
        }
    }
}
