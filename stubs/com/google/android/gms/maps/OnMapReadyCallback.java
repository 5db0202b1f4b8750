/*
 * Stand-in for Google Play services maps (the Google Play services app is not on this host).
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
