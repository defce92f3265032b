// Stand-in for Appnext's full-screen video (outside code not available here): a load always
// succeeds at once; a show opens the stand-in ad screen and plays the video to its end; callbacks
// come on the main thread. There are no clicks, errors or closes to report here.
package com.appnext.ads.fullscreen;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.appnext.core.callbacks.OnAdOpened;
import com.appnext.core.callbacks.OnVideoEnded;

public class FullScreenVideo {
    private final Context context;
    private boolean loaded;
    private OnAdLoaded onAdLoaded;
    private OnAdOpened onAdOpened;
    private OnVideoEnded onVideoEnded;

    /**
     * The placement id is dropped.
     */
    public FullScreenVideo(Context context, String placementId) {
        this.context = context;
    }

    public void loadAd() {
        // Set at once, so isAdLoaded is true straight after loadAd; the SDK reports true only once
        // an ad has loaded.
        loaded = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (onAdLoaded != null) {
                    onAdLoaded.adLoaded();
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void showAd() {
        context.startActivity(new Intent(context, AppnextActivity.class));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (onAdOpened != null) {
                    onAdOpened.adOpened();
                }
                if (onVideoEnded != null) {
                    onVideoEnded.videoEnded();
                }
            }
        });
    }

    public void setOnAdLoadedCallback(OnAdLoaded callback) {
        onAdLoaded = callback;
    }

    public void setOnAdOpenedCallback(OnAdOpened callback) {
        onAdOpened = callback;
    }

    public void setOnVideoEndedCallback(OnVideoEnded callback) {
        onVideoEnded = callback;
    }

    public void setOnAdClickedCallback(OnAdClicked callback) {
    }

    public void setOnAdClosedCallback(OnAdClosed callback) {
    }

    public void setOnAdErrorCallback(OnAdError callback) {
    }
}
