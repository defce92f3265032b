// Stand-in for Google Analytics' Tracker (com.google.android.gms.analytics): each hit is logged
// with android.util.Log instead of being sent.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    private String screenName;

    Tracker() {
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /**
     * Only logs the hit, while the library queues it for dispatch to Google Analytics.
     */
    public void send(Map<String, String> hit) {
        Log.i("Analytics", "screen " + screenName + " hit " + hit);
    }
}
