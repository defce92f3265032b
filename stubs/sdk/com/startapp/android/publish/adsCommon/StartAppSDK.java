// Stand-in for StartApp's SDK start-up (outside code not available here): nothing to set up.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {
    public static void init(Context context, String appId, SDKAdPreferences preferences) {
    }
}
