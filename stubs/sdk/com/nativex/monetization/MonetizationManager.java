// Stand-in for NativeX's MonetizationManager (outside code not available here): every fetch is
// filled and every show opens the stand-in ad screen and plays the video to its end; the events
// come on the main thread.
package com.nativex.monetization;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.nativex.monetization.enums.AdEvent;
import com.nativex.monetization.listeners.CurrencyListenerBase;
import com.nativex.monetization.listeners.OnAdEventV2;
import com.nativex.monetization.listeners.RewardListener;
import com.nativex.monetization.mraid.AdInfo;

public class MonetizationManager {
    // Rewards and currency are told through the ad events here, so these listeners are not called.
    public static void setRewardListener(RewardListener listener) {
    }

    public static void setCurrencyListener(CurrencyListenerBase listener) {
    }

    public static void fetchAdStateless(Activity activity, String appId, String placement, OnAdEventV2 listener) {
        fetchAd(activity, placement, listener);
    }

    public static void fetchAd(Activity activity, String placement, OnAdEventV2 listener) {
        post(listener, placement, AdEvent.FETCHED);
    }

    public static void showReadyAdStateless(Activity activity, String placement, OnAdEventV2 listener) {
        showReadyAd(activity, placement, listener);
    }

    public static void showReadyAd(Activity activity, String placement, OnAdEventV2 listener) {
        activity.startActivity(new Intent(activity, NativeXActivity.class));
        post(listener, placement, AdEvent.DISPLAYED, AdEvent.VIDEO_STARTED, AdEvent.VIDEO_COMPLETED);
    }

    private static void post(final OnAdEventV2 listener, String placement, final AdEvent... events) {
        final AdInfo info = new AdInfo(placement);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (AdEvent event : events) {
                    listener.onEvent(event, info, "");
                }
            }
        });
    }
}
