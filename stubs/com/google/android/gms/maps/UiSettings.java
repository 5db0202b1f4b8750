/*
 * Stand-in for Google Play services maps: the map's gesture and button switches, which change
 * nothing on a map that draws nothing.
 */
package com.google.android.gms.maps;

public class UiSettings {

    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setScrollGesturesEnabled(boolean enabled) {
    }

    public void setZoomGesturesEnabled(boolean enabled) {
    }

    public void setAllGesturesEnabled(boolean enabled) {
    }
}
