/*
 * Stand-in for Google Play services maps: a marker kept by its GoogleMap.
 * isInfoWindowShown is read only by the tests, to see the map.
 */
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MarkerHost;

public final class Marker {

    private final GoogleMap map;
    private LatLng position;
    private String title, snippet;
    private BitmapDescriptor icon;
    private boolean infoWindowShown;

    public Marker(GoogleMap map, MarkerOptions options) {
        this.map = map;
        position = options.position;
        title = options.title;
        snippet = options.snippet;
        icon = options.icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSnippet() {
        return snippet;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    /**
     * Ignored here; the real marker turns its icon.
     */
    public void setRotation(float rotation) {
    }

    /**
     * Dropped here; the real marker keeps the tag for getTag.
     */
    public void setTag(Object tag) {
    }

    /** Builds the info window through the map's adapter, as the real map does before showing it. */
    public void showInfoWindow() {
        infoWindowShown = true;
        MarkerHost.showInfoWindow(map, this);
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void remove() {
        MarkerHost.remove(map, this);
    }
}
