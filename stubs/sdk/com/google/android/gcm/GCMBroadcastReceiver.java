// Stand-in for the GCM client library's receiver (outside code not available here): hands each
// intent on to the app's <package>.GCMIntentService.
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        intent.setClassName(context, context.getPackageName() + ".GCMIntentService");
        // Unlike the GCM library's receiver, this starts the service without first taking a wake
        // lock.
        context.startService(intent);
    }
}
