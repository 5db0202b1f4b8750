/*
 * Stand-in for Google Play services maps: the map's gesture and button switches.
 */
package com.google.android.gms.maps;

public class UiSettings {

    private boolean myLocationButtonEnabled, scrollGesturesEnabled = true, zoomGesturesEnabled = true;

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGesturesEnabled = enabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGesturesEnabled = enabled;
    }

    public void setAllGesturesEnabled(boolean enabled) {
        scrollGesturesEnabled = enabled;
        zoomGesturesEnabled = enabled;
    }
}
