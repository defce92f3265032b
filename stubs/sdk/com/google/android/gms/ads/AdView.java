// Stand-in for Google Mobile Ads' banner AdView (com.google.android.gms.ads), a network with an ad
// ready: loadAd shows "Ad" and the ad unit id on an amber background and posts onAdLoaded to the main
// thread; a tap is the ad's click, the user leaving the app (onAdLeftApplication).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class AdView extends TextView {
    private AdListener listener;
    private String adUnitId;

    public AdView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onAdLeftApplication();
            }
        });
    }

    public void setAdSize(AdSize size) {
        setHeight((int) (size.heightDp * getResources().getDisplayMetrics().density));
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Nothing is checked here, while the library's AdView throws IllegalStateException if the ad
     * size or ad unit id was not set before loadAd.
     */
    public void loadAd(AdRequest request) {
        setText("Ad " + adUnitId);
        setBackgroundColor(0xFFFFC107);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onAdLoaded();
            }
        });
    }
}
