/*
 * Robolectric tests for the app's core flows against a local API server: the first screen, login,
 * skip, Home's refresh, share and logout, failed or unanswered requests, push notifications, and
 * the checks Home runs on resume. Helpers build activities, check that a started intent targets
 * Home before building it, pull shared text out of a chooser, and wait on the progress dialog that
 * each request shows. setUp restarts the server and clears static update and removal flags,
 * because homeResumeChecksStoreInstallUpdateAndAppsToRemove sets them and statics outlive each
 * test.
 */
package com.sytaro;

import static com.sytaro.ApiStandIn.nav;
import static com.sytaro.ApiStandIn.signIn;
import static com.sytaro.ApiStandIn.until;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.sytaro.activity.FirstScreenActivity;
import com.sytaro.activity.HomeActivity;
import com.sytaro.activity.LoginActivity;
import com.sytaro.activity.QueryHistoryActivity;
import com.sytaro.utils.Constants;
import com.sytaro.utils.Preferences;
import com.sytaro.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class CoreJobsTest {
    private ApiServer server;
    private Context app;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        app = RuntimeEnvironment.getApplication();
        // Resets the version, hard-update, removal and store-install flags so an earlier test's
        // values cannot trigger or hide the resume alerts.
        Utils.active_version_code = 0;
        Utils.is_hard_update = false;
        Utils.remove_packageName = "";
        Utils.isStoreInstallRequired = false;
    }

    @After
    public void tearDown() {
        ApiStandIn.stop();
    }

    // Waits until the request's progress dialog has gone, i.e. its answer has been handled.
    private static void answered() throws InterruptedException {
        // Expects a dialog to have been shown; with none, getLatestDialog is null and this throws.
        until(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private static <T extends Activity> T start(Class<T> c) {
        return Robolectric.buildActivity(c).setup().get();
    }

    /**
     * Building Home from the started intent itself carries its extras, such as isFromNotification,
     * into the activity.
     */
    private static HomeActivity home(Intent i) {
        assertEquals(HomeActivity.class.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(HomeActivity.class, i).setup().get();
    }

    private static Intent homeIntent() {
        return new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("isFromNotification", "");
    }

    private static String shared(Activity a) {
        // Sharing goes through a chooser intent, so the text is read from the intent wrapped
        // inside it.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void startOffersLoginAndSkipAndSendsStoredUserToNotifications() throws Exception {
        FirstScreenActivity first = start(FirstScreenActivity.class);
        View choices = first.findViewById(R.id.llytLoginSkip);
        until(() -> choices.getVisibility() == View.VISIBLE);
        // Starting the first screen must set isStoreInstallRequired and store a GCM id.
        assertTrue(Utils.isStoreInstallRequired);
        assertFalse(Preferences.getGCMID().isEmpty());
        first.findViewById(R.id.btnLogin).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());

        signIn("U1001");
        // With stored user details the first screen hides its choices, finishes itself and opens
        // Home on the notifications list, which holds two entries.
        FirstScreenActivity again = start(FirstScreenActivity.class);
        until(again::isFinishing);
        assertEquals(View.GONE, again.findViewById(R.id.llytLoginSkip).getVisibility());
        HomeActivity home = home(shadowOf(again).getNextStartedActivity());
        assertEquals("Notifications", home.getTitle().toString());
        ListView list = home.findViewById(R.id.lvNotification);
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
    }

    @Test
    public void loginChecksFieldsAndOpensHomeWithBalance() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        EditText mobile = login.findViewById(R.id.etMobileNo), password = login.findViewById(R.id.etPassword);
        View button = login.findViewById(R.id.btnLogin);
        password.setText("asha123");
        // Both field checks fail locally with a toast, so check_login must still have been served
        // zero times.
        button.performClick();
        assertEquals(login.getString(R.string.enter_mobileno), ShadowToast.getTextOfLatestToast());
        mobile.setText("987654321");
        button.performClick();
        assertEquals(login.getString(R.string.enter_mobileno10), ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.served(Constants.check_login));

        mobile.setText("9876543210");
        // A wrong password gets the server's error toast and leaves login open with no user
        // stored.
        password.setText("asha12");
        button.performClick();
        until(() -> "Invalid mobile number or password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", Preferences.getUserDetails());

        password.setText("asha123");
        button.performClick();
        // The correct password stores U1001 and opens Home showing the seeded balance.
        until(login::isFinishing);
        assertEquals("U1001", Preferences.getUserId());
        HomeActivity home = home(shadowOf(login).getNextStartedActivity());
        assertEquals("Rs. 77.35", text(home, R.id.tvMainBalance));
        // Once key 1 is stored, the earn screen shows banner1.
        until(() -> !Preferences.getKey1().isEmpty());
        nav(home, R.id.nav_EarnMore);
        assertEquals(View.VISIBLE, home.banner1.getVisibility());
    }

    @Test
    public void skipShowsPhotoGridWithLockedDrawerLoginAndShare() throws Exception {
        FirstScreenActivity first = start(FirstScreenActivity.class);
        View choices = first.findViewById(R.id.llytLoginSkip);
        until(() -> choices.getVisibility() == View.VISIBLE);
        // Skip creates a user whose id starts with "S". Home then keeps its drawer locked and
        // shows login and share but not refresh.
        first.findViewById(R.id.btnSkip).performClick();
        until(first::isFinishing);
        assertTrue(Preferences.getIsSkipUser());
        assertTrue(Preferences.getUserId().startsWith("S"));

        HomeActivity home = home(shadowOf(first).getNextStartedActivity());
        assertEquals("Home", home.getTitle().toString());
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(GravityCompat.START));
        assertEquals(View.VISIBLE, home.findViewById(R.id.btnLogin).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.ibtnShare).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.llytRefreshWallet).getVisibility());
        GridView grid = home.findViewById(R.id.gridPhotosAdmin);
        until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);

        home.findViewById(R.id.ibtnShare).performClick();
        String share = shared(home);
        assertTrue(share, share.endsWith("details?id=com.sytaro"));
    }

    @Test
    public void refreshShareAndLogoutForSignedInUser() throws Exception {
        signIn("U1001");
        HomeActivity home = home(homeIntent());
        until(() -> text(home, R.id.tvMainBalance).equals("Rs. 77.35"));
        HashMap<String, String> p = new HashMap<>();
        p.put(Constants.user_unique_id, "U1001");
        // Posts an impression straight to the server, so a refresh must show the balance raised by
        // that credit.
        Utils.ResponsePostMethod(Constants.impression_view, p);
        home.findViewById(R.id.ibtnRefresh).performClick();
        until(() -> text(home, R.id.tvMainBalance).equals("Rs. 77.45"));

        nav(home, R.id.nav_ShareApp);
        String share = shared(home);
        // The share text has the store listing path followed by the user's mobile number as the
        // sponsor code.
        assertTrue(share, share.contains("details?id=com.sytaro With 9876543210 this Sponsor Code"));

        // Logout clears the stored user and opens login in place of Home.
        nav(home, R.id.nav_Logout);
        assertEquals("", Preferences.getUserDetails());
        assertEquals("", Preferences.getUserId());
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void refusedOrUnansweredRequestsLeaveTheScreenAsItWas() throws Exception {
        signIn("U9999");
        HomeActivity home = home(homeIntent());
        // An unknown id gets the server's error toast, and the balance stays at zero.
        until(() -> "Unknown user".equals(ShadowToast.getTextOfLatestToast()));
        answered();
        assertEquals("Rs. 0", text(home, R.id.tvMainBalance));

        // With the server stopped, requests get no answer: the progress dialog closes with no
        // toast and nothing on screen changes.
        ApiStandIn.stop();
        ShadowToast.reset();
        home.findViewById(R.id.ibtnRefresh).performClick();
        answered();
        assertEquals("Rs. 0", text(home, R.id.tvMainBalance));
        assertNull(ShadowToast.getLatestToast());

        // Clearing the details makes the first screen offer login and skip again; skip then fails
        // and stores nothing.
        Preferences.setUserDetails("");
        FirstScreenActivity first = start(FirstScreenActivity.class);
        View choices = first.findViewById(R.id.llytLoginSkip);
        until(() -> choices.getVisibility() == View.VISIBLE);
        first.findViewById(R.id.btnSkip).performClick();
        answered();
        assertFalse(first.isFinishing());
        assertFalse(Preferences.getIsSkipUser());
        assertNull(shadowOf(first).getNextStartedActivity());

        LoginActivity login = start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.etMobileNo)).setText("9876543210");
        ((EditText) login.findViewById(R.id.etPassword)).setText("asha123");
        login.findViewById(R.id.btnLogin).performClick();
        answered();
        assertFalse(login.isFinishing());
        assertEquals("", Preferences.getUserDetails());
    }

    private Notification push(Intent intent) throws Exception {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears earlier notifications so the wait below sees only this push.
        nm.cancelAll();
        GCMIntentService service = Robolectric.buildService(GCMIntentService.class).create().get();
        service.onStartCommand(intent, 0, 1);
        until(() -> shadowOf(nm).getAllNotifications().size() == 1);
        return shadowOf(nm).getAllNotifications().get(0);
    }

    private Intent tap(String message, String code) throws Exception {
        Notification n = push(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", message).putExtra("code", code));
        assertEquals(message, n.extras.getString(Notification.EXTRA_TEXT));
        // getSavedIntent gives the intent the notification's PendingIntent would launch when
        // tapped.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    @Test
    public void pushNotifiesAndOpensTheScreenForItsCode() throws Exception {
        signIn("U1001");
        // The expected isFromNotification extra for codes 1 to 5. Code 2 opens
        // QueryHistoryActivity, which gets no extra, hence null.
        String[] screens = {"notification", null, "recharge", "message", ""};
        for (int code = 1; code <= 5; code++) {
            Intent open = tap("Message " + code, String.valueOf(code));
            assertEquals((code == 2 ? QueryHistoryActivity.class : HomeActivity.class).getName(), open.getComponent().getClassName());
            assertEquals(screens[code - 1], open.getStringExtra("isFromNotification"));
        }
        // Handling a push also refreshes the stored ad keys; key 7 is waited on before key 1 is
        // checked.
        until(() -> Preferences.getKey7().equals("[\"google-interstitial-2\"]"));
        assertEquals("[\"google-banner-1\",\"google-banner-2\"]", Preferences.getKey1());

        // Without user details a tap on the notification opens login instead.
        Preferences.setUserDetails("");
        assertEquals(LoginActivity.class.getName(), tap("Hello", "4").getComponent().getClassName());

        // A deleted_messages push shows the app name as its text in place of a message.
        Notification deleted = push(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("message_type", "deleted_messages").putExtra("total_deleted", "3"));
        assertEquals("Sytaro", deleted.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void everyShownNotificationKeepsItsOwnTap() throws Exception {
        signIn("U1001");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        GCMIntentService service = Robolectric.buildService(GCMIntentService.class).create().get();
        // Two pushes with different start ids both stay shown, and each tap must open its own
        // extra. If they shared one PendingIntent, both taps would return the same value.
        service.onStartCommand(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "Paid").putExtra("code", "1"), 0, 1);
        service.onStartCommand(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "Recharged").putExtra("code", "3"), 0, 2);
        until(() -> shadowOf(nm).getAllNotifications().size() == 2);
        List<String> opened = new ArrayList<>();
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            n.contentIntent.send();
            opened.add(shadowOf((Application) app).getNextStartedActivity().getStringExtra("isFromNotification"));
        }
        // Sorted because the order the notification manager lists them in is not fixed.
        Collections.sort(opened);
        assertEquals(Arrays.asList("notification", "recharge"), opened);
    }

    /**
     * Returns the first showing AlertDialog whose message contains text, or null if there is none.
     */
    private static AlertDialog alert(String text) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (Dialog d : shown) {
            if (d instanceof AlertDialog && d.isShowing() && shadowOf((AlertDialog) d).getMessage().toString().contains(text)) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    @Test
    public void homeResumeChecksStoreInstallUpdateAndAppsToRemove() throws Exception {
        signIn("U1001");
        Utils.isStoreInstallRequired = true;
        Utils.active_version_code = 2;
        // Store install is required and active_version_code is 2; the store alert appears and the
        // update alert does not.
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class, homeIntent()).setup();
        assertNotNull(alert("from the Play Store"));
        assertNull(alert("Please Update"));
        alert("from the Play Store").dismiss();

        // Setting the installer to the store's package removes the store alert on the next resume.
        app.getPackageManager().setInstallerPackageName("com.sytaro", "com.android.vending");
        PackageInfo pi = new PackageInfo();
        pi.packageName = "com.example.cleaner";
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pi.packageName;
        pi.applicationInfo.nonLocalizedLabel = "Phone Cleaner";
        shadowOf(app.getPackageManager()).installPackage(pi);
        // A comma-separated removal list in which only the second package is installed.
        Utils.remove_packageName = "com.example.absent , com.example.cleaner";
        Utils.is_hard_update = true;
        // The pause and resume re-run the checks: a hard update gives an alert that cannot be
        // cancelled, and the installed package is listed by its label.
        c.pause().resume();
        assertNull(alert("from the Play Store"));
        assertFalse(shadowOf(alert("Please Update the Sytaro")).isCancelable());
        assertNotNull(alert("- Phone Cleaner"));
    }
}
