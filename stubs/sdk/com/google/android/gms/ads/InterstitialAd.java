// Stand-in for Google Mobile Ads' InterstitialAd (com.google.android.gms.ads), a network with an ad
// ready: loadAd posts onAdLoaded to the main thread; show draws nothing and logs the ad. No tap is
// simulated.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class InterstitialAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener listener;
    private String adUnitId;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onAdLoaded();
            }
        });
    }

    /**
     * Opens no full-screen ad and calls no listener, while the library's show displays the loaded
     * ad.
     */
    public void show() {
        Log.i("Ads", "Google interstitial shown: " + adUnitId);
    }
}
