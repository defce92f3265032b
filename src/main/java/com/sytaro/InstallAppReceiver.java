/*
 * Reacts to a package broadcast by checking three Utils flags in a fixed order, Facebook ad,
 * Google ad, then offerwall, and handling only the first one that is set. That flag is cleared so
 * later installs are not credited again, the app label is looked up, and a Utils task is started
 * with the package name and label; with no flag set, the broadcast is only logged.
 */
package com.sytaro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.sytaro.utils.Utils;

public class InstallAppReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The package name is the scheme-specific part of the broadcast's data URI.
        String packageName = intent.getData().getEncodedSchemeSpecificPart();

        Log.e("AdsClick", "packageName:-" + packageName);
        Log.e("AdsClick", "Status:-" + Utils.isAdsAppInstall);
        if (Utils.isAdsAppInstall) {
            Utils.adsPackageName = packageName;
            Utils.isAdsAppInstall = false;

            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = null;
                try {
                    ai = pm.getApplicationInfo(packageName, 0);
                } catch (PackageManager.NameNotFoundException e) {
                }
            // When the package can't be found, the label falls back to "(unknown)" and the task
            // still starts.
            String applicationName = (String) (ai != null ? pm.getApplicationLabel(ai) : "(unknown)");
            new Utils.AdsDownloadApp(packageName, applicationName,"facebook").execute();
        }else if(Utils.isAdsAppGoogleInstall){
            Utils.adsGooglePackageName = packageName;
            Utils.isAdsAppGoogleInstall = false;

            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = null;
            try {
                ai = pm.getApplicationInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
            }
            String applicationName = (String) (ai != null ? pm.getApplicationLabel(ai) : "(unknown)");
            new Utils.AdsDownloadApp(packageName, applicationName, "google").execute();
        }else if(Utils.isOfferwallAppInstall){
            Utils.isOfferwallAppInstall = false;
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = null;
            try {
                ai = pm.getApplicationInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
            }
            String applicationName = (String) (ai != null ? pm.getApplicationLabel(ai) : "(unknown)");
            // This branch loads a full-screen ad before reporting and, unlike the other two, keeps
            // no package name in Utils.
            Utils.FullScreenAdLoad(0,context,true);
            new Utils.OfferwallDownloadApp(packageName,applicationName).execute();
        }
    }
}
