/*
 * Stand-in for Google Play services maps: makes camera updates.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, null, zoom);
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        // Padding is ignored and zoom is 0 here; Play services fits the bounds to the view.
        return new CameraUpdate(bounds.getCenter(), bounds, 0);
    }
}
