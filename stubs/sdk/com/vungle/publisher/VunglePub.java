// Stand-in for Vungle's publisher SDK (outside code not available here): an ad is always playable;
// playing opens the stand-in ad screen and reports a completed view; events come on the main thread.
package com.vungle.publisher;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class VunglePub {
    private static final VunglePub INSTANCE = new VunglePub();
    private Context context;
    private EventListener[] listeners = {};

    public static VunglePub getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId) {
        this.context = context;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (EventListener listener : listeners) {
                    listener.onAdPlayableChanged(true);
                }
            }
        });
    }

    public void setEventListeners(EventListener... listeners) {
        this.listeners = listeners;
    }

    public void playAd() {
        context.startActivity(new Intent(context, VungleActivity.class));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (EventListener listener : listeners) {
                    listener.onAdStart();
                    listener.onAdEnd(true, false);
                }
            }
        });
    }
}
