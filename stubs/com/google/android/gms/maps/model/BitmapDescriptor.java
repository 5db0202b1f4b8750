/*
 * Stand-in for Google Play services maps: a marker icon (a resource, a bitmap or a hue).
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    public final int resourceId;
    public final Bitmap bitmap;
    public final float hue;

    BitmapDescriptor(int resourceId, Bitmap bitmap, float hue) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
        this.hue = hue;
    }
}
