// Stand-in for the GCM client library's registrar (outside code not available here): with no Google
// server, the registration id is made from the device's ANDROID_ID and the sender ids, kept here
// and delivered to the app's GCMIntentService.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

public final class GCMRegistrar {
    private static final String REG_ID = "regId";

    private GCMRegistrar() {
    }

    /**
     * Does nothing here, while the GCM library throws UnsupportedOperationException on a device
     * without GCM support.
     */
    public static void checkDevice(Context context) {
    }

    public static void register(Context context, String... senderIds) {
        String regId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)
                + "-" + TextUtils.join(",", senderIds);
        prefs(context).edit().putString(REG_ID, regId).commit();
        context.startService(new Intent("com.google.android.c2dm.intent.REGISTRATION")
                .setClassName(context, context.getPackageName() + ".GCMIntentService")
                .putExtra("registration_id", regId));
    }

    public static String getRegistrationId(Context context) {
        return prefs(context).getString(REG_ID, "");
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE);
    }
}
