// Stand-in for StartApp's full-screen ad (outside code not available here): an ad is always loaded;
// a show opens the stand-in ad screen and reports the video completed on the main thread.
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class StartAppAd {
    public enum AdMode { REWARDED_VIDEO }

    private final Context context;
    private VideoListener videoListener;

    public StartAppAd(Context context) {
        this.context = context;
    }

    public void loadAd(AdMode mode) {
    }

    public boolean showAd() {
        context.startActivity(new Intent(context, StartAppActivity.class));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (videoListener != null) {
                    videoListener.onVideoCompleted();
                }
            }
        });
        return true;
    }

    // Shown when no ad is ready, which never happens here.
    public void setErrorMessage(String message) {
    }

    public void setVideoListener(VideoListener listener) {
        videoListener = listener;
    }

    public void onSaveInstanceState(Bundle outState) {
    }
}
