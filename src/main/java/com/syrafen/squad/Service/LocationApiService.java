/*
 * Registers one listener with every enabled location provider on the first start that finds
 * fine-location permission granted, and fills the stored position from each provider's last fix.
 * Both that first fix and later updates go through store. onDestroy unregisters the listener so a
 * later start can register it again.
 */
package com.syrafen.squad.Service;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import com.syrafen.squad.util.SharedPreference;

/**
 * Started by Home once the location permission is known and by Settings when Discoverable is
 * switched on; stopped by Settings when it is switched off. While it runs it follows the device's
 * location and keeps the latest one in the "Latitude"/"Longitude" preferences.
 */
public class LocationApiService extends Service {
    /**
     * These two values go to requestLocationUpdates as the minimum time between updates and the
     * minimum distance between updates.
     */
    private static final long MIN_TIME_MS = 60000;
    private static final float MIN_DISTANCE_M = 50;

    private LocationManager locationManager;

    private final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            store(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The null check turns repeat starts into no-ops, so the listener is never registered
        // twice while the service lives. Without the permission nothing is registered, and the
        // preferences keep their old values.
        if (locationManager == null
                && checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            try {
                for (String provider : locationManager.getProviders(true)) {
                    // The last known fix may be null, and store then skips it. Otherwise it fills
                    // the preferences before the first update arrives.
                    store(locationManager.getLastKnownLocation(provider));
                    locationManager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, listener);
                }
            } catch (SecurityException | IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed. The new
        // instance has a null manager, so it registers again.
        return START_STICKY;
    }

    private void store(Location location) {
        if (location != null) {
            new SharedPreference(this).write("Latitude", "", String.valueOf(location.getLatitude()));
            new SharedPreference(this).write("Longitude", "", String.valueOf(location.getLongitude()));
        }
    }

    @Override
    public void onDestroy() {
        if (locationManager != null) {
            // Nulling the manager lets the next onStartCommand pass the guard and register again.
            locationManager.removeUpdates(listener);
            locationManager = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
