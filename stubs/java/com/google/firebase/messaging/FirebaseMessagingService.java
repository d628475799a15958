/*
 * Stand-in for Firebase Cloud Messaging's push service (com.google.firebase:firebase-messaging),
 * which no registry serves in a version for the android.support library. Written from the app's
 * use of it (Service.MyFirebaseMessagingService), not from the maker's code: the host starts the
 * service with the pushed message in the intent's extras, and the service hands it to
 * onMessageReceived as a RemoteMessage.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    /** Called once for each pushed message. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getExtras() != null) {
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
