/*
 * Stand-in for Google Play services location: the old fused API, handed on to the fused client
 * (and so to Android's LocationManager), with fixes on the main thread.
 */
package com.google.android.gms.location;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderApi {

    private final Map<LocationListener, FusedLocationProviderClient> clients = new HashMap<>();
    private final Map<LocationListener, LocationCallback> callbacks = new HashMap<>();

    /**
     * No connected check here; the real API throws IllegalStateException when the client is not
     * connected.
     */
    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
        removeLocationUpdates(client, listener);
        LocationCallback callback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult result) {
                listener.onLocationChanged(result.getLastLocation());
            }
        };
        FusedLocationProviderClient fused = LocationServices.getFusedLocationProviderClient(client.getContext());
        clients.put(listener, fused);
        callbacks.put(listener, callback);
        fused.requestLocationUpdates(request, callback, null);
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        FusedLocationProviderClient fused = clients.remove(listener);
        if (fused != null) fused.removeLocationUpdates(callbacks.remove(listener));
    }
}
