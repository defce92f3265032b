// Stand-in for Facebook Audience Network's InterstitialAd (com.facebook.ads), a network with an ad
// ready: loadAd posts onAdLoaded to the main thread; show draws nothing, logs the ad and posts
// onInterstitialDisplayed. No tap is simulated.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd implements Ad {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onAdLoaded(InterstitialAd.this);
            }
        });
    }

    /**
     * Returns true even before loadAd, where the SDK returns false; onInterstitialDismissed and
     * onError are never called, so code that acts on a dismissal never runs here.
     */
    public boolean show() {
        Log.i("Ads", "Facebook interstitial shown: " + placementId);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onInterstitialDisplayed(InterstitialAd.this);
            }
        });
        return true;
    }
}
