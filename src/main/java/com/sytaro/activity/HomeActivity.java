/*
 * Runs the main signed-in or skip-user screen. It is a drawer shell that swaps one fragment at a
 * time into a single content frame, shows the wallet balance, and asks Utils to load ads for each
 * destination. onCreate picks the first fragment from the "isFromNotification" extra or the
 * skip-user flag, adapts the toolbar for skip users, and starts GetMainBalanceOperation, which
 * writes the balance and ad keys into Preferences and the static balance TextView. isBackFlag
 * links drawer selections to back presses: leaving home sets it, so the next back returns to
 * HomeFragment instead of finishing. onResume, the home watcher and onPause each re-run checks or
 * reset Utils' impression state.
 */
package com.sytaro.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.sytaro.DiwaliSpecialApplication;
import com.sytaro.R;
import com.sytaro.fragment.AdsAppReportFragment;
import com.sytaro.fragment.BalanceSheetFragment;
import com.sytaro.fragment.EarnMoreFragment;
import com.sytaro.fragment.EarningReportFragment;
import com.sytaro.fragment.HomeFragment;
import com.sytaro.fragment.NetworkFragment;
import com.sytaro.fragment.NotificationFragment;
import com.sytaro.fragment.QueryFragment;
import com.sytaro.fragment.RechargeFragment;
import com.sytaro.fragment.RechargeHistoryFragment;
import com.sytaro.fragment.RedeemFragment;
import com.sytaro.fragment.RedeemReportFragment;
import com.sytaro.fragment.TermsConditionFragment;
import com.sytaro.fragment.TodayEarningFragment;
import com.sytaro.fragment.TodayTaskFragment;
import com.sytaro.fragment.UploadPhotoFragment;
import com.sytaro.utils.Constants;
import com.sytaro.utils.HomeWatcher;
import com.sytaro.utils.Preferences;
import com.sytaro.utils.Utils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the drawer's item listener in onCreate, so onNavigationItemSelected receives
 * every drawer tap.
 */
public class HomeActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private NavigationView navigationView;
    /**
     * Static so code outside the activity can update the balance. Each onCreate reassigns it, so
     * it points at the most recently created activity's view.
     */
    public static TextView tvMainBalance;
    private Fragment currentFragment;
    /**
     * True while a screen other than home is showing. onBackPressed reads it to choose between
     * returning to HomeFragment and finishing.
     */
    private Boolean isBackFlag = false;
    /**
     * Created in onCreate and used only by ratingAppDialog to stamp the current day as yyyyMMdd.
     */
    SimpleDateFormat dateCheckFormat;
    public Button button1;
    /**
     * Started in homeButtonClick and stopped in onDestroy. Each activity instance owns exactly one
     * watcher.
     */
    private HomeWatcher mHomeWatcher;
    /**
     * Both banner containers are handed to every Utils.BannerAdLoad call. onResume hides each one
     * when both of its preference keys are empty.
     */
    public LinearLayout banner;
    public LinearLayout banner1;
    private Button btnLogin;
    private LinearLayout llytRefreshWallet;
    private ImageButton ibtnShare,ibtnRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before any findViewById below. Otherwise every lookup returns
        // null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's navigation icon to the drawer. syncState sets the icon to
        // match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        // Registers the home-key watcher first, because it needs only the application context and
        // none of the views looked up below.
        homeButtonClick();
        banner=(LinearLayout)findViewById(R.id.banner);
        banner1=(LinearLayout)findViewById(R.id.banner1);
        button1=(Button)findViewById(R.id.button1);
        llytRefreshWallet=(LinearLayout)findViewById(R.id.llytRefreshWallet);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        ibtnShare=(ImageButton)findViewById(R.id.ibtnShare);
        ibtnRefresh=(ImageButton)findViewById(R.id.ibtnRefresh);
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        tvMainBalance = (TextView) findViewById(R.id.tvMainBalance);
        // Shows the last stored balance straight away. The network refresh at the end of onCreate
        // overwrites it once a response arrives.
        tvMainBalance.setText(Preferences.getMainBalance());
        navigationView.setNavigationItemSelectedListener(this);


        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the flag that skipUserMaintain sets for skip users before leaving for
                // FirstScreenActivity. This activity then finishes, so back does not return here.
                Utils.isSpecificFullScreenLoad = false;
                Intent i = new Intent(getApplicationContext(), FirstScreenActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            }
        });
        ibtnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A refresh is started only when Utils reports a network. The automatic fetch at
                // the end of onCreate runs without this check.
                if (Utils.isNetworkAvailable(HomeActivity.this, true)) {
                    new GetMainBalanceOperation().execute();
                }
            }
        });
        ibtnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareApp();
            }
        });
        // Chooses the start screen from the extra. "notification", "message" and "recharge" open
        // those screens with isBackFlag true. Otherwise skip users get HomeFragment with
        // isBackFlag false, so back finishes, and other users get notifications with isBackFlag
        // true. Only the "message" and "recharge" branches request a full-screen ad.
        String actionTitle;
        if (getIntent().getStringExtra("isFromNotification").equals("notification")) {
            actionTitle = getString(R.string.Notifications);
            isBackFlag = true;
            currentFragment = new NotificationFragment(getString(R.string.Notifications));
            makeFragmentVisible(currentFragment, actionTitle);
        } else if (getIntent().getStringExtra("isFromNotification").equals("message")) {
            actionTitle = getString(R.string.Message);
            isBackFlag = true;
            currentFragment = new NotificationFragment(getString(R.string.Message));
            makeFragmentVisible(currentFragment, actionTitle);
            Utils.FullScreenAdLoad(0, this ,true);
            Utils.BannerAdLoad(0, banner,banner1,button1, getApplicationContext(),true);
        } else if (getIntent().getStringExtra("isFromNotification").equals("recharge")) {
            actionTitle = getString(R.string.RechargeTransaction);
            isBackFlag = true;
            currentFragment = new RechargeHistoryFragment();
            makeFragmentVisible(currentFragment, actionTitle);
            Utils.FullScreenAdLoad(0, this ,true);
            Utils.BannerAdLoad(0, banner,banner1,button1, getApplicationContext(),true);
        }else if (Preferences.getIsSkipUser()) {
            isBackFlag = false;
            actionTitle = getString(R.string.Home);
            currentFragment = new HomeFragment();
            makeFragmentVisible(currentFragment, actionTitle);
            Utils.BannerAdLoad(0, banner, banner1, button1,getApplicationContext(), false);
        } else {
            isBackFlag = true;
            actionTitle = getString(R.string.Notifications);
            currentFragment = new NotificationFragment(getString(R.string.Notifications));
            makeFragmentVisible(currentFragment, actionTitle);
            Utils.BannerAdLoad(0, banner,banner1,button1, getApplicationContext(),false);
        }
        setTitle(actionTitle);

        // Must be set before ratingAppDialog can run, because that method formats the current date
        // with it.
        dateCheckFormat = new SimpleDateFormat("yyyyMMdd");
        makeFragmentVisible(currentFragment, actionTitle);
        headerLayout();

        // Runs after the first fragment is committed, so the drawer lock and button visibility
        // apply on top of whichever screen was chosen.
        skipUserMaintain(toolbar,drawer);
        // Fetches the balance on every creation. The task's result replaces the preference value
        // shown above.
        new GetMainBalanceOperation().execute();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Checks the screen state at pause time to tell a power-button press apart from ordinary
        // navigation.
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = powerManager.isScreenOn();  // check if screen is ON
        // A pause with the screen off is handled like a home press: a running impression is
        // stopped, its second counter is reset to 1, and then Utils.goHomeScreen is called.
        if(!isScreenOn)
        {
            if(Utils.isImpressionRun)
            {
                Utils.isImpressionRun = false;
                Utils.impressionSecond = 1;
            }
            Utils.goHomeScreen();
        }

    }
    /**
     * Short and long home presses run the same steps as onPause does when the screen is off: stop
     * a running impression, reset its counter to 1, then call goHomeScreen.
     */
    private void homeButtonClick() {
        mHomeWatcher = new HomeWatcher(getApplicationContext());
        mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                if(Utils.isImpressionRun)
                {
                    Utils.isImpressionRun = false;
                    Utils.impressionSecond = 1;
                }
                Utils.goHomeScreen();
            }
            @Override
            public void onHomeLongPressed() {
                if(Utils.isImpressionRun)
                {
                    Utils.isImpressionRun = false;
                    Utils.impressionSecond = 1;
                }
                Utils.goHomeScreen();
            }
        });
        mHomeWatcher.startWatch();
    }

    /**
     * Skip users get a drawer locked closed and no navigation icon, so the drawer cannot be
     * opened. Login and share buttons appear in place of the wallet row. Signed-in users see the
     * reverse.
     */
    private void skipUserMaintain(Toolbar toolbar, DrawerLayout drawer) {
        if (Preferences.getIsSkipUser()) {
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            toolbar.setNavigationIcon(null);
            btnLogin.setVisibility(View.VISIBLE);
            ibtnShare.setVisibility(View.VISIBLE);
            llytRefreshWallet.setVisibility(View.GONE);
            // Ensures the flag is true before showFullscreenSpecificMinuteLoad runs. The login
            // button and onDestroy are the places in this class that set it back to false.
            if (!Utils.isSpecificFullScreenLoad) {
                Utils.isSpecificFullScreenLoad = true;
            }
            Utils.showFullscreenSpecificMinuteLoad();
        } else {
            btnLogin.setVisibility(View.GONE);
            ibtnShare.setVisibility(View.GONE);
            llytRefreshWallet.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the skip-user flag and stops the watcher so its home-press listener no longer
        // fires once the activity is gone.
        Utils.isSpecificFullScreenLoad = false;
        mHomeWatcher.stopWatch();
        super.onDestroy();
    }

    /**
     * Has no body, so the call in onCreate changes nothing.
     */
    private void headerLayout() {
    }
    @Override
    protected void onResume() {
        // Sends the screen-view and user event on every resume, not only on first creation.
        GoogleAnalytic();
        tvMainBalance.setText(Preferences.getMainBalance());
        // Only hides containers. Nothing in this method makes them visible again once the keys are
        // filled.
        if(Preferences.getKey1().isEmpty()&&Preferences.getKey2().isEmpty())
        {
            banner1.setVisibility(View.GONE);
        }
        if(Preferences.getKey5().isEmpty()&&Preferences.getKey6().isEmpty())
        {
            banner.setVisibility(View.GONE);
        }
        // Update and store checks run on every resume, so a dismissed dialog can reappear after
        // returning from another app.
        updateAppAndPlaystoreAppDownloadDialog();
        removeAppCheck();
        // Called before super.onResume, after the banner and dialog checks above.
        Utils.onCloseMethod();
        super.onResume();
    }
    /**
     * Compares the comma-separated package list in Utils.remove_packageName with installed apps.
     * If any are installed, it shows an alert through Utils.displayAlertFinish naming each app.
     */
    private void removeAppCheck()
    {
        if(!Utils.remove_packageName.isEmpty())
        {
            final PackageManager pm = getPackageManager();
            String matchAppName="";
            List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
            // The regex also trims spaces around commas. For example, "a.b , c.d" splits into
            // "a.b" and "c.d".
            List<String> removePackageList=Arrays.asList(Utils.remove_packageName.split("\\s*,\\s*"));
            for(int i=0;i<removePackageList.size();i++)
            {
                // Scans every installed app for each listed name. The break stops at the first
                // match, so each list entry adds at most one line.
                for (ApplicationInfo packageInfo : packages)
                {Log.e("Mobile", "Installed package :" + packageInfo.packageName);
                    if(packageInfo.packageName.equals(removePackageList.get(i)))
                    {
                        // The first name is prefixed with a newline and dash. Later names also get
                        // a "<br/>" break between entries.
                        if(matchAppName.isEmpty())
                            matchAppName = "\n- "+Utils.getPackagenameToAppname(packageInfo.packageName);
                        else
                            matchAppName = matchAppName+"\n<br/>- "+Utils.getPackagenameToAppname(packageInfo.packageName);
                        break;
                    }
                }
            }
            Log.e("MatchPackageName", ":-" + matchAppName);
            // An empty result means no listed app is installed, and no alert is shown.
            if (!matchAppName.isEmpty())
            {
                String removeAppMsg = "Please Remove Application Following "+getString(R.string.app_name)+" Application<h1>" + matchAppName +"</h1>";
                Utils.displayAlertFinish(this, getString(R.string.RemoveApplication), removeAppMsg, true, null);
            }

        }
    }
    /**
     * Reads mobile number, user name and the mob_imei value from the stored user JSON. It then
     * sends one screen view and one event whose category, action and label carry those three
     * values.
     */
    private void GoogleAnalytic() {
        String mobile_no = "", user_name = "", mob_imei = "";
        // The values are read in order, so if a later key is missing, the earlier ones keep what
        // was read. Any that were not reached stay empty strings, and the hits are still sent.
        try {
            JSONObject jUserData = new JSONObject(Preferences.getUserDetails());
            mob_imei=jUserData.getString(Constants.mob_imei);
            mobile_no = jUserData.getString(Constants.mobile_no);
            user_name = jUserData.getString(Constants.user_name);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A new tracker is built from the XML config on each call rather than kept in a field.
        Tracker mTracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.app_tracker);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory(mobile_no)
                .setAction(user_name)
                .setLabel(mob_imei)
                .build());

    }
    private void updateAppAndPlaystoreAppDownloadDialog() {
        // Stays 0 if the package lookup fails. Any positive active_version_code then counts as
        // newer and triggers the update dialog.
        int current_version_code = 0;
        //Getting version code from the manifest
        try {
            current_version_code = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The store-install prompt takes precedence: when it applies, the version comparison is
        // skipped.
        if(!Utils.isDownloadFromStore(this) && Utils.isStoreInstallRequired) {
            Utils.DownloadApplication(this);
        }
        else if (current_version_code < Utils.active_version_code && current_version_code!= Utils.active_version_code) {
            Utils.showUpdateDialog(this, Utils.is_hard_update, "Please Update the " + getString(R.string.app_name) + ", to the latest version. Thanks for your support!", "Update");
        }
    }
   /**
    * Shows a non-cancelable rating dialog sized to 90% of the screen width. For example, a
    * 1080-pixel-wide display gives a 972-pixel dialog.
    */
   private void ratingAppDialog(final Activity context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int width = (int) ((displayMetrics.widthPixels * 0.9));
       final Dialog pDialog=new Dialog(context);
       pDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
       pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
       pDialog.setContentView(R.layout.dialog_rating_app);
       pDialog.getWindow().setLayout(width, LinearLayout.LayoutParams.WRAP_CONTENT);
       pDialog.show();
       pDialog.setCancelable(false);
       pDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
       // Captured when the dialog is built, so the buttons store the day the dialog appeared, not
       // the day they were tapped.
       final String currentDate=dateCheckFormat.format(new Date());
        Button btnYes=(Button)pDialog.findViewById(R.id.btnYes);
        Button btnRemindMeLater=(Button)pDialog.findViewById(R.id.btnRemindMeLater);
        Button btnNoThanks=(Button)pDialog.findViewById(R.id.btnNoThanks);
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pDialog.dismiss();
                // Tries the store app's market URI first and falls back to the web page when no
                // activity can handle it.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
                // Records that the user chose to rate. Both other buttons record the day and mark
                // the dialog as not completed.
                Preferences.setRatingDialogOpenClose(true);
            }
        });
        btnRemindMeLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pDialog.dismiss();
                Preferences.setRatingDateDialog(currentDate);
                Preferences.setRatingDialogOpenClose(false);
            }
        });
        btnNoThanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pDialog.dismiss();
                Preferences.setRatingDateDialog(currentDate);
                Preferences.setRatingDialogOpenClose(false);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // An open drawer is only closed; the press goes no further.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(navigationView);
            return;
        }
        // Any screen other than home returns to a fresh HomeFragment with ads and checks the first
        // menu item, which assumes home is item 0. Back from home finishes the activity.
        if (isBackFlag) {
            Utils.FullScreenAdLoad(0, this, true);
            Utils.BannerAdLoad(0, banner,banner1,button1, getApplicationContext(),true);
            currentFragment = new HomeFragment();
            makeFragmentVisible(currentFragment, getString(R.string.Home));
            navigationView.getMenu().getItem(0).setChecked(true);
            isBackFlag = false;
        } else {
            finish();
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Both orientations request sensor portrait, so a turn to landscape is pinned back to
        // portrait.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Repeats the installed-package check on every drawer tap, so the alert can reappear
        // before any screen change.
        removeAppCheck();
        // The banner view is passed only as a view from which Utils.keyBoardHide can work.
        Utils.keyBoardHide(banner, this);
        int id = item.getItemId();
        // Set before the branches as the default. Home, share and logout clear it again, so back
        // from those finishes the activity.
        isBackFlag = true;
        item.setChecked(true);
        // Each destination calls FullScreenAdLoad and BannerAdLoad with a fixed integer that
        // differs per item. The integers are passed through to Utils unchanged.
        if (id == R.id.nav_Home) {
            Utils.FullScreenAdLoad(0, this, true);
            Utils.BannerAdLoad(0, banner,banner1,button1, getApplicationContext(),true);
            isBackFlag = false;
            currentFragment = new HomeFragment();
            makeFragmentVisible(currentFragment, getString(R.string.Home));
        } else if (id == R.id.nav_YourTodayTask) {
            Utils.FullScreenAdLoad(1, this, true);
            Utils.BannerAdLoad(1, banner,banner1,button1, getApplicationContext(),true);
            currentFragment = new TodayTaskFragment();
            makeFragmentVisible(currentFragment, getString(R.string.YourTodayTask));
        } else if (id == R.id.nav_EarnMore) {
            Utils.FullScreenAdLoad(2, this, true);
            Utils.BannerAdLoad(2, banner,banner1,button1, getApplicationContext(),true);
            currentFragment = new EarnMoreFragment();
            makeFragmentVisible(currentFragment, getString(R.string.EarnMore));
        } else if (id == R.id.nav_UploadPhoto) {
            Utils.FullScreenAdLoad(3, this ,true);
            Utils.BannerAdLoad(3, banner,banner1,button1, getApplicationContext(),true);
            currentFragment = new UploadPhotoFragment();
            makeFragmentVisible(currentFragment, getString(R.string.UploadPhoto));
        } else if (id == R.id.nav_TermsCondition) {
            Utils.FullScreenAdLoad(4, this, true);
            Utils.BannerAdLoad(4, banner,banner1,button1, getApplicationContext(),true);
             // Terms and privacy share one fragment class and differ only in the link string given
             // to its constructor.
             currentFragment = new TermsConditionFragment(getString(R.string.terms_link));
            makeFragmentVisible(currentFragment, getString(R.string.TermsCondition));
        } else if (id == R.id.nav_PrivacyAndPolicy) {
            Utils.FullScreenAdLoad(0, this, true);
            Utils.BannerAdLoad(0, banner,banner1,button1, getApplicationContext(),true);
            currentFragment = new TermsConditionFragment(getString(R.string.privacy_policy_link));
            makeFragmentVisible(currentFragment, getString(R.string.PrivacyAndPolicy));
        }else if (id == R.id.nav_RechargeTransaction) {
            Utils.FullScreenAdLoad(3, this, true);
            Utils.BannerAdLoad(3, banner,banner1,button1, getApplicationContext(),true);
            currentFragment = new RechargeHistoryFragment();
            makeFragmentVisible(currentFragment, getString(R.string.RechargeTransaction));
        } else if (id == R.id.nav_DownloadReport) {
            Utils.FullScreenAdLoad(4, this, true);
            Utils.BannerAdLoad(4, banner,banner1,button1, getApplicationContext(),true);
            currentFragment = new AdsAppReportFragment();
            makeFragmentVisible(currentFragment, getString(R.string.DownloadReport));
        } else if (id == R.id.nav_Recharge) {
            Utils.FullScreenAdLoad(4, this, true);
            Utils.BannerAdLoad(4, banner,banner1,button1, getApplicationContext(),true);
            currentFragment = new RechargeFragment();
            makeFragmentVisible(currentFragment, getString(R.string.Recharge));
        } else if (id == R.id.nav_Redeem) {
            Utils.FullScreenAdLoad(4, this, true);
            Utils.BannerAdLoad(4, banner,banner1,button1, getApplicationContext(),true);
            currentFragment = new RedeemFragment();
            makeFragmentVisible(currentFragment, getString(R.string.Redeem));
        }else if(id == R.id.nav_BalanceSheet) {
            // These three report screens pass 0 for the full-screen ad but 5 for the banner, so
            // the two calls are not always given the same index.
            Utils.FullScreenAdLoad(0, this, true);
            Utils.BannerAdLoad(5, banner,banner1,button1, getApplicationContext(),true);
            currentFragment = new BalanceSheetFragment();
            makeFragmentVisible(currentFragment, getString(R.string.BalanceSheet));
        } else if (id == R.id.nav_EarningReport) {
            Utils.FullScreenAdLoad(0, this, true);
            Utils.BannerAdLoad(5, banner,banner1,button1, getApplicationContext(),true);
            currentFragment = new EarningReportFragment();
            makeFragmentVisible(currentFragment, getString(R.string.EarningReport));
        }else if (id == R.id.nav_RedeemReport) {
            Utils.FullScreenAdLoad(0, this, true);
            Utils.BannerAdLoad(5, banner,banner1,button1, getApplicationContext(),true);
            currentFragment = new RedeemReportFragment();
            makeFragmentVisible(currentFragment, getString(R.string.RedeemReport));
        }
        else if (id == R.id.nav_MyGroup) {
            Utils.FullScreenAdLoad(1, this, true);
            Utils.BannerAdLoad(6, banner,banner1,button1, getApplicationContext(),true);
            currentFragment = new NetworkFragment();
            makeFragmentVisible(currentFragment, getString(R.string.MyGroup));
        }else if (id == R.id.nav_Message) {
            Utils.FullScreenAdLoad(4, this, true);
            Utils.BannerAdLoad(9, banner,banner1,button1, getApplicationContext(),true);
            currentFragment = new NotificationFragment(getString(R.string.Message));
            makeFragmentVisible(currentFragment, getString(R.string.Message));
        }  else if (id == R.id.nav_Notifications) {
            // Notifications hide both banners, request no full-screen ad, and pass false to
            // BannerAdLoad, unlike the other screens.
            banner.setVisibility(View.GONE);
            banner1.setVisibility(View.GONE);
            Utils.BannerAdLoad(0, banner,banner1,button1, getApplicationContext(), false);
            currentFragment = new NotificationFragment(getString(R.string.Notifications));
            makeFragmentVisible(currentFragment, getString(R.string.Notifications));
        } else if (id == R.id.nav_ShareApp) {
            isBackFlag = false;
            shareApp();
        } else if (id == R.id.nav_Query) {
            Utils.FullScreenAdLoad(3, this, true);
            Utils.BannerAdLoad(1, banner,banner1,button1, getApplicationContext(),true);
            currentFragment = new QueryFragment();
            makeFragmentVisible(currentFragment, getString(R.string.Query));
        } else if (id == R.id.nav_TodayEarning) {
            Utils.FullScreenAdLoad(3, this, true);
            Utils.BannerAdLoad(1, banner,banner1,button1, getApplicationContext(),true);
            currentFragment = new TodayEarningFragment();
            makeFragmentVisible(currentFragment, getString(R.string.TodayEarning));
        } else if (id == R.id.nav_Logout) {
            // Clears user details, id, balance and keys 1 to 6, then starts LoginActivity.
            // NEW_TASK with CLEAR_TASK removes this activity's task, so back cannot return here.
            isBackFlag = false;
            try {
            Preferences.setUserDetails("");
            Preferences.setUserId("");
            Preferences.setMainBalance("0");
                Preferences.setKey1("");
                Preferences.setKey2("");
                Preferences.setKey3("");
                Preferences.setKey4("");
                Preferences.setKey5("");
                Preferences.setKey6("");
                Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
               }catch (Exception e)
               {
                   e.printStackTrace();
               }
        }

        // Runs for every item, including share and logout, and returning true keeps the tapped
        // item shown as selected.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Builds a plain-text share with the store link. Signed-in users also get their stored mobile
     * number as a sponsor code.
     */
    private void shareApp() {
        try {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            if (Preferences.getIsSkipUser()) {
                share.putExtra(Intent.EXTRA_TEXT, "Your Friend Using Best Recharge App Would You like to Try Than Use This Link : https://play.google.com/store/apps/details?id=" + getPackageName());
            } else {
                // If the stored user JSON cannot be parsed or lacks the mobile number, the
                // exception skips startActivity, and no chooser appears.
                JSONObject jObjUserDetail = new JSONObject(Preferences.getUserDetails());
                share.putExtra(Intent.EXTRA_TEXT, "Your Friend Using Best Recharge App Would You like to Try Than Use This Link : https://play.google.com/store/apps/details?id=" + getPackageName() + " With " + jObjUserDetail.getString(Constants.mobile_no) + " this Sponsor Code.");
            }
            startActivity(Intent.createChooser(share, "Share App Link"));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every screen change goes through here, so the back stack never holds more than the newest
     * fragment, under its title as the entry name.
     */
    private void makeFragmentVisible(Fragment fragment, String strName) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Each popBackStack call queues one pop. The loop queues one for every existing entry, and
        // the replace below is committed after them.
        for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
            fragmentManager.popBackStack();
        }
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.nav_contentframe, fragment).addToBackStack(strName).commit();
        setTitle(strName);
        // Reports the title as the screen name to the application-level tracker on every switch.
        DiwaliSpecialApplication.getInstance().trackScreenView(strName);
    }

    /**
     * Asks for confirmation, then on Yes clears user details, id, balance and keys 1 to 4 and
     * restarts at LoginActivity in a new cleared task. No just closes the dialog.
     */
    private void LogoutDialog() {
        DisplayMetrics dMetrics = getResources().getDisplayMetrics();
        int width1 = (int) ((dMetrics.widthPixels * 0.90));
        final Dialog pDialog = new Dialog(this, R.style.PauseDialog);
        pDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pDialog.setContentView(R.layout.dialog_logout_account);
        pDialog.getWindow().setLayout(width1, LinearLayout.LayoutParams.WRAP_CONTENT);
        pDialog.show();
        pDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        final Button btnYes = (Button) pDialog.findViewById(R.id.btnYes);
        final Button btnNo = (Button) pDialog.findViewById(R.id.btnNo);
        LinearLayout lytLogout = (LinearLayout) pDialog.findViewById(R.id.lytLogout);
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                  pDialog.cancel();
                    Preferences.setUserDetails("");
                    Preferences.setUserId("");
                    Preferences.setMainBalance("0");
                    Preferences.setKey1("");
                    Preferences.setKey2("");
                    Preferences.setKey3("");
                    Preferences.setKey4("");
                    Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pDialog.cancel();
            }
        });
    }
    /**
     * Fetches the balance and ad settings for the stored user id and writes them to Preferences.
     * It runs from onCreate and from the refresh button.
     */
    private class GetMainBalanceOperation extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the shared progress dialog on the UI thread. onPostExecute dismisses it before
            // parsing, so it closes even when parsing fails.
            Utils.pdialog(HomeActivity.this);
        }

        @Override
        protected String doInBackground(Void... voids) {
            HashMap<String, String> KeyParams = new HashMap<String, String>();

            KeyParams.put(Constants.user_unique_id, Preferences.getUserId());

            // The network call runs off the main thread, and its raw response string goes
            // unchanged to onPostExecute.
            return Utils.ResponsePostMethod(Constants.get_main_balance, KeyParams);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                Utils.pdialog_dismiss();
                try {
                    JSONObject Response = new JSONObject(result);
                    // The flag is compared as the string "true". On success the balance is stored
                    // with the currency string prefixed and shown at once. Otherwise the server's
                    // message is shown as a toast.
                    if (Response.getString(Constants.flag).equals("true")) {
                        Preferences.setMainBalance(HomeActivity.this.getString(R.string.rs) + Response.getString(Constants.main_balance));
                        tvMainBalance.setText(Preferences.getMainBalance());
                    } else {
                        Toast.makeText(getApplicationContext(), Response.getString(Constants.message), Toast.LENGTH_LONG).show();
                    }
                    // The ad timing limits are updated only when present. A non-numeric value
                    // throws NumberFormatException, which the outer catch logs, and the keys below
                    // are then not read.
                    if(Response.has(Constants.min_ad_second))
                        Preferences.setMinSecond(Long.valueOf(Response.getString(Constants.min_ad_second)));
                    if(Response.has(Constants.max_ad_second))
                        Preferences.setMaxSecond(Long.valueOf(Response.getString(Constants.max_ad_second)));
                    // Presence of key1 is taken to mean keys 2 to 4 are also present. A missing
                    // one throws JSONException, leaving the keys after it and the blocks below
                    // unset.
                    if(Response.has(Constants.key1)) {
                        Preferences.setKey1(Response.getJSONArray(Constants.key1).toString());
                        Preferences.setKey2(Response.getJSONArray(Constants.key2).toString());
                        Preferences.setKey3(Response.getJSONArray(Constants.key3).toString());
                        Preferences.setKey4(Response.getJSONArray(Constants.key4).toString());
                    }
                    // Keys 5 and 6 are stored only as a pair. Together they decide whether
                    // onResume hides the banner container.
                    if(Response.has(Constants.key5)&&Response.has(Constants.key6)) {
                        Preferences.setKey5(Response.getJSONArray(Constants.key5).toString());
                        Preferences.setKey6(Response.getJSONArray(Constants.key6).toString());
                    }
                    // key7 and key8 are read together. Each key array is stored as its JSON text.
                    if(Response.has(Constants.key7)) {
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

}
