/*
 * Stand-in for Google Play services maps: lets a Marker reach its map's package-private parts.
 */
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.Marker;

public final class MarkerHost {

    public static void showInfoWindow(GoogleMap map, Marker marker) {
        GoogleMap.InfoWindowAdapter adapter = map.getInfoWindowAdapter();
        View view = null;
        if (adapter != null) {
            view = adapter.getInfoWindow(marker);
            if (view == null) view = adapter.getInfoContents(marker);
        }
        map.shownInfoWindow = view;
    }

    public static void remove(GoogleMap map, Marker marker) {
        map.remove(marker);
    }
}
