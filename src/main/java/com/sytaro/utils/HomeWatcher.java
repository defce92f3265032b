/*
 * Registers a receiver for ACTION_CLOSE_SYSTEM_DIALOGS on the given context and maps the
 * broadcast's "reason" extra to the two listener callbacks. startWatch and stopWatch must be
 * paired on the same context. The listener must be set before the first broadcast arrives, since
 * onReceive calls it directly.
 */
package com.sytaro.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells of the Home key ("homekey") and the recent-apps key ("recentapps") through the reason the
 * system gives when it closes its dialogs.
 */
public class HomeWatcher {
    private final Context context;
    private OnHomePressedListener listener;

    public interface OnHomePressedListener {
        void onHomePressed();

        void onHomeLongPressed();
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String reason = intent.getStringExtra("reason");
            // Broadcasts with no reason, or with any other reason, are ignored.
            if (reason == null) return;
            if (reason.equals("homekey")) {
                listener.onHomePressed();
            } else if (reason.equals("recentapps")) {
                listener.onHomeLongPressed();
            }
        }
    };

    public HomeWatcher(Context context) {
        this.context = context;
    }

    public void setOnHomePressedListener(OnHomePressedListener listener) {
        this.listener = listener;
    }

    public void startWatch() {
        context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    public void stopWatch() {
        context.unregisterReceiver(receiver);
    }
}
