// Stand-in for the GCM client library's base service (outside code not available here): hands the
// REGISTRATION and RECEIVE intents to the callbacks.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {
    protected GCMBaseIntentService(String... senderIds) {
        super("GCMIntentService");
    }

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onUnregistered(Context context, String registrationId);

    protected abstract void onMessage(Context context, Intent intent);

    protected abstract void onError(Context context, String errorId);

    protected void onDeletedMessages(Context context, int total) {
    }

    protected boolean onRecoverableError(Context context, String errorId) {
        return true;
    }

    @Override
    protected final void onHandleIntent(Intent intent) {
        Context context = getApplicationContext();
        String action = intent.getAction();
        if ("com.google.android.c2dm.intent.REGISTRATION".equals(action)) {
            if (intent.getStringExtra("registration_id") != null) {
                onRegistered(context, intent.getStringExtra("registration_id"));
            } else if (intent.getStringExtra("unregistered") != null) {
                onUnregistered(context, intent.getStringExtra("unregistered"));
            } else if (intent.getStringExtra("error") != null) {
                // Every error goes straight to onError here and onRecoverableError is never
                // called. The GCM library first offers SERVICE_NOT_AVAILABLE to onRecoverableError
                // and retries with backoff when that returns true.
                onError(context, intent.getStringExtra("error"));
            }
        } else if ("com.google.android.c2dm.intent.RECEIVE".equals(action)) {
            if ("deleted_messages".equals(intent.getStringExtra("message_type"))) {
                Object total = intent.getExtras().get("total_deleted");
                onDeletedMessages(context, total == null ? 0 : Integer.parseInt(total.toString()));
            } else {
                onMessage(context, intent);
            }
        }
    }
}
