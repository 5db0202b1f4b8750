/*
 * Gives map markers an info window built from the custom_info_window layout, filled with the
 * marker's title and snippet.
 */
package com.app.mjapp.Utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.app.mjapp.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/**
 * The info window of the pickup marker: the marker's title above its snippet.
 */
public class CustomInfoWindowGoogleMap implements GoogleMap.InfoWindowAdapter {

    private Context context;

    public CustomInfoWindowGoogleMap(Context context) {
        this.context = context;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Returning null keeps the map's default window frame and makes the map call
        // getInfoContents for what goes inside it.
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // A new view is inflated with no parent on each call.
        View view = LayoutInflater.from(context).inflate(R.layout.custom_info_window, null);
        ((TextView) view.findViewById(R.id.tv_info_title)).setText(marker.getTitle());
        ((TextView) view.findViewById(R.id.tv_info_snippet)).setText(marker.getSnippet());
        return view;
    }
}
