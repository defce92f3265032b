// Stand-in for Facebook Audience Network's banner AdView (com.facebook.ads), a network with an ad
// ready: loadAd shows "Ad" and the placement id on a blue background and posts onAdLoaded to the main
// thread; a tap is the ad's click (onAdClicked), the user leaving the app.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class AdView extends TextView implements Ad {
    private final String placementId;
    private AdListener listener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setHeight((int) (adSize.heightDp * getResources().getDisplayMetrics().density));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onAdClicked(AdView.this);
            }
        });
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * onError and onLoggingImpression are never called here, while the SDK reports load failures
     * and impressions through them.
     */
    public void loadAd() {
        setText("Ad " + placementId);
        setBackgroundColor(0xFF3B5998);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onAdLoaded(AdView.this);
            }
        });
    }
}
