// Stand-in for the AdColony SDK's rewarded video API (outside code not available here): every
// request is filled on the main thread; see AdColonyInterstitial for the show.
package com.adcolony.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class AdColony {
    static Activity activity;
    static AdColonyRewardListener rewardListener;

    /**
     * Only the activity is kept; the app id and zones, which the real SDK configures, are ignored.
     */
    public static void configure(Activity activity, String appId, String... zoneIds) {
        AdColony.activity = activity;
    }

    public static void setRewardListener(AdColonyRewardListener listener) {
        rewardListener = listener;
    }

    public static void requestInterstitial(String zoneId, final AdColonyInterstitialListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onRequestFilled(new AdColonyInterstitial());
            }
        });
    }
}
