/*
 * Stand-in for Google Maps v1 (com.google.android.maps, not served by any registry): something drawn over
 * the map; draws nothing itself and takes no tap.
 */
package com.google.android.maps;

import android.graphics.Canvas;

public abstract class Overlay {

    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
    }

    /** A tap at the point of the map: true if the overlay takes it. */
    public boolean onTap(GeoPoint p, MapView mapView) {
        return false;
    }
}
