package com.syrafen.squad.Service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.syrafen.squad.R;
import com.syrafen.squad.activity.MainActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;
import java.util.Random;

/**
 * Shows each incoming cloud message as a system notification and also rebroadcasts it to in-app
 * listeners, inside the app only.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "FCM Service";

    NotificationManager manager;
    Notification myNotication;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {

        Log.d(TAG, "From: " + remoteMessage.getFrom());
        Log.d(TAG, "Titl: " + remoteMessage.getNotification().getTitle());
        // The data map is used only for its "senderid" entry; the title and body come from the
        // notification payload.
        Map<String,String> mapObj = remoteMessage.getData();
        Log.e("senderId",mapObj.get("senderid")+"?");
        Log.d(TAG, "Notification Message Body: " + remoteMessage.getNotification().getBody());

        // Local broadcast on action "bcNewMessage", seen only inside the app: receivers get the body
        // under "msgsend" and the title under "name".
        Intent msgIntent = new Intent();

        msgIntent.putExtra("msgsend", remoteMessage.getNotification().getBody());
        msgIntent.putExtra("name", remoteMessage.getNotification().getTitle());
        LocalBroadcastManager.getInstance(this).sendBroadcast(msgIntent.setAction("bcNewMessage"));

        Intent notificationIntent = new Intent(this , MainActivity.class);
        // Here "msgsend" carries the sender id from the data map, not the body as in the broadcast
        // above.
        notificationIntent.putExtra("msgsend", mapObj.get("senderid"));
        notificationIntent.putExtra("name", remoteMessage.getNotification().getTitle());
        // random id so each message gets its own notification, and its own intent with this
        // message's sender. Yields ids from 1000 to 9998.
        int randInt = new Random().nextInt(8999) + 1000;
        PendingIntent pendingIntent = PendingIntent.getActivity(this, randInt, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        final Notification.Builder mdBuilder = new Notification.Builder(this);
        mdBuilder.setAutoCancel(true);
        mdBuilder.setTicker("Squad");

        mdBuilder.setContentTitle(remoteMessage.getNotification().getTitle());
        mdBuilder.setContentText(remoteMessage.getNotification().getBody());

        mdBuilder.setSmallIcon(R.drawable.squad_thumb);
        mdBuilder.setContentIntent(pendingIntent);
        mdBuilder.setOngoing(false);
        mdBuilder.setSound(alarmSound);
        mdBuilder.build();

        myNotication = mdBuilder.getNotification();
        manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        manager.notify(randInt, myNotication);

    }

}
