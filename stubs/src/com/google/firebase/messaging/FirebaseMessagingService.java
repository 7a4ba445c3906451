// Stand-in for Firebase Cloud Messaging's com.google.firebase.messaging.FirebaseMessagingService.
// The system delivers a push message as it does on a phone: it starts the app's service, declared
// in the manifest with the intent filter action "com.google.firebase.MESSAGING_EVENT", with an
// intent of that action whose extras are the message (see RemoteMessage for the keys). The
// service turns the extras into a RemoteMessage, calls onMessageReceived (here on the thread
// that starts the service, not on a worker thread) and stops itself for that start.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class FirebaseMessagingService extends Service {
    public static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_MESSAGING_EVENT.equals(intent.getAction())) {
            Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
            String type = extras.getString("message_type");
            if (type == null || "gcm".equals(type)) {
                onMessageReceived(new RemoteMessage(extras));
            }
        }
        stopSelfResult(startId);
        return START_NOT_STICKY;
    }
}
