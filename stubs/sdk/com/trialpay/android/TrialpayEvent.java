// Stand-in for a TrialPay event (outside code not available here): it has offers; firing it opens
// the stand-in offer wall and tells the status on the main thread.
package com.trialpay.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class TrialpayEvent {
    private final Activity activity;
    private TrialpayEventStatusChangeListener listener;

    TrialpayEvent(Activity activity) {
        this.activity = activity;
    }

    public void setOnStatusChange(TrialpayEventStatusChangeListener listener) {
        this.listener = listener;
    }

    public int getOfferCount() {
        return 1;
    }

    public void fire() {
        activity.startActivity(new Intent(activity, TrialpayActivity.class));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.statusChanged(TrialpayEvent.this, TPEventStatus.HAS_OFFERS);
                }
            }
        });
    }
}
