package com.syrafen.squad.Service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by Home once the location permission is known and stopped by Settings.
 */
public class LocationApiService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
