// Stand-in for AppLovin's rewarded interstitial (outside code not available here): an ad is always
// ready; a preload reports it received on the main thread.
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;

public class AppLovinIncentivizedInterstitial {
    public static AppLovinIncentivizedInterstitial create(Context context) {
        return new AppLovinIncentivizedInterstitial();
    }

    public boolean isAdReadyToDisplay() {
        return true;
    }

    /**
     * failedToReceiveAd is never called here; a real preload can fail.
     */
    public void preload(final AppLovinAdLoadListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.adReceived(new AppLovinAd() {
                });
            }
        });
    }
}
