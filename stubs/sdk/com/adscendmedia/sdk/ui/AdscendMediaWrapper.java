// Stand-in for AdscendMedia's SDK wrapper (outside code not available here): reports the completed
// offers, none here, on the main thread.
package com.adscendmedia.sdk.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.adscendmedia.sdk.util.CompletedOfferRequestListener;

import java.util.ArrayList;
import java.util.Map;

public class AdscendMediaWrapper {
    /**
     * The ids are ignored and onFailure is never called, unlike a real server query.
     */
    public static void getCompletedTransactions(Context context, String publisherId, String adwallId, String subId1,
                                                final CompletedOfferRequestListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(new ArrayList<Map<String, String>>());
            }
        });
    }
}
