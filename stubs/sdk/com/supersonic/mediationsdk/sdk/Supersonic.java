// Stand-in for the Supersonic mediation agent (outside code not available here): the rewarded
// video and the offer wall initialise with an ad ready, and the offer wall opens the stand-in
// screen; the callbacks come on the main thread.
package com.supersonic.mediationsdk.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class Supersonic {
    private RewardedVideoListener rewardedVideoListener;
    private OfferwallListener offerwallListener;
    private Activity activity;

    Supersonic() {
    }

    public void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public void setOfferwallListener(OfferwallListener listener) {
        offerwallListener = listener;
    }

    public void initRewardedVideo(Activity activity, String appKey, String userId) {
        post(new Runnable() {
            @Override
            public void run() {
                rewardedVideoListener.onRewardedVideoInitSuccess();
                rewardedVideoListener.onVideoAvailabilityChanged(true);
            }
        });
    }

    public void initOfferwall(Activity activity, String appKey, String userId) {
        this.activity = activity;
        post(new Runnable() {
            @Override
            public void run() {
                offerwallListener.onOfferwallInitSuccess();
            }
        });
    }

    public void showOfferwall() {
        activity.startActivity(new Intent(activity, SupersonicActivity.class));
        post(new Runnable() {
            @Override
            public void run() {
                offerwallListener.onOfferwallOpened();
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
