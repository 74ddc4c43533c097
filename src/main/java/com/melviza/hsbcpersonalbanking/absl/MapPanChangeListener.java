package com.melviza.hsbcpersonalbanking.absl;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

/**
 * The user moved the map: the region shown is searched again (on the UI thread).
 */
class MapPanChangeListener implements MapChangeListener, Runnable {

    final AbslActivity activity;

    MapPanChangeListener(AbslActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRegionChanged(MapView mapView, GeoPoint centroid, GeoPoint lastCentroid) {
        activity.runOnUiThread(this);
    }

    @Override
    public void run() {
        activity.updateMapBounds();
    }
}
