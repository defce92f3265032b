// Stand-in for AppLovin's interstitial ad (outside code not available here): an ad is always ready;
// a show opens the stand-in ad screen.
package com.applovin.adview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class AppLovinInterstitialAd {
    public static boolean isAdReadyToDisplay(Context context) {
        return true;
    }

    public static void show(Activity activity) {
        activity.startActivity(new Intent(activity, AppLovinActivity.class));
    }
}
