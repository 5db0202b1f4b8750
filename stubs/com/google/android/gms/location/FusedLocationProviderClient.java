/*
 * Stand-in for Google Play services location: fixes come from Android's
 * LocationManager (GPS and network providers) and reach the callback on the given looper.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderClient {

    private final Context context;
    private final Map<LocationCallback, android.location.LocationListener> registered = new HashMap<>();

    FusedLocationProviderClient(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Asks every enabled provider for fixes; without the permission no fix comes. */
    @android.annotation.SuppressLint("MissingPermission")
    public void requestLocationUpdates(LocationRequest request, final LocationCallback callback, Looper looper) {
        removeLocationUpdates(callback);
        android.location.LocationListener forward = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                callback.onLocationResult(new LocationResult(Collections.singletonList(location)));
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
        registered.put(callback, forward);
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                if (manager.isProviderEnabled(provider)) {
                    // A null looper means the main thread here, unlike Play services, where null
                    // means the calling thread's looper.
                    manager.requestLocationUpdates(provider, request.getInterval(), 0, forward,
                            looper != null ? looper : Looper.getMainLooper());
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // No permission or no such provider: no fixes from it.
            }
        }
    }

    public void removeLocationUpdates(LocationCallback callback) {
        android.location.LocationListener forward = registered.remove(callback);
        if (forward != null) {
            ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(forward);
        }
    }
}
