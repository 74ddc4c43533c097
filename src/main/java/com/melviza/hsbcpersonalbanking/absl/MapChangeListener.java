/*
 * Callback that receives a map view with its new and previous center points.
 */
package com.melviza.hsbcpersonalbanking.absl;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

public interface MapChangeListener {
    void onRegionChanged(MapView mapView, GeoPoint centroid, GeoPoint lastCentroid);
}
