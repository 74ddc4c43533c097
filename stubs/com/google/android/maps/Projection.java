/*
 * Stand-in for Google Maps v1 (com.google.android.maps, not served by any registry): turns points into
 * pixels of the MapView and back, with a plain equirectangular projection around the map's centre.
 */
package com.google.android.maps;

import android.graphics.Point;

public interface Projection {

    Point toPixels(GeoPoint in, Point out);

    GeoPoint fromPixels(int x, int y);
}
