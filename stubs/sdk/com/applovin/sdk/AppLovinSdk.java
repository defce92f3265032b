// Stand-in for AppLovin's SDK start-up (outside code not available here): nothing to set up.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
    public static void initializeSdk(Context context) {
    }
}
