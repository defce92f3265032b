// Stand-in for the TrialPay SDK (outside code not available here): events made here open the
// stand-in offer wall when fired; verbosity and sid are taken and ignored.
package com.trialpay.android;

import android.app.Activity;

import java.util.Map;

public class Trialpay {
    private static Activity activity;

    public static void setVerbosity(boolean verbose) {
    }

    public static void initApp(Activity activity, String appKey) {
        Trialpay.activity = activity;
    }

    public static void setSid(String sid) {
    }

    public static TrialpayEvent createEvent(String name, Map<String, String> params) {
        return new TrialpayEvent(activity);
    }
}
