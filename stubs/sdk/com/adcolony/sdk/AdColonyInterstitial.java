// Stand-in for a filled AdColony ad (outside code not available here): a show opens the stand-in ad
// screen and reports the video watched to the reward listener on the main thread.
package com.adcolony.sdk;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class AdColonyInterstitial {
    AdColonyInterstitial() {
    }

    public void show() {
        AdColony.activity.startActivity(new Intent(AdColony.activity, AdColonyActivity.class));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (AdColony.rewardListener != null) {
                    AdColony.rewardListener.onReward(new AdColonyReward());
                }
            }
        });
    }
}
