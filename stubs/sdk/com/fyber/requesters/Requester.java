// Stand-in for Fyber's ad requester (outside code not available here): an ad is always available
// and comes, on the main thread, as an Intent for the stand-in ad screen.
package com.fyber.requesters;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.fyber.ads.FyberActivity;

public abstract class Requester {
    private final RequestCallback callback;

    Requester(RequestCallback callback) {
        this.callback = callback;
    }

    public void request(final Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onAdAvailable(new Intent(context, FyberActivity.class));
            }
        });
    }
}
