package com.melviza.hsbcpersonalbanking.absl;

import com.google.android.maps.MapView;

/**
 * The user zoomed: the region shown is searched again (on the UI thread).
 */
class MapZoomChangeListener implements EnhancedMapView.OnZoomChangeListener, Runnable {

    final AbslActivity activity;

    MapZoomChangeListener(AbslActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onZoomChanged(MapView mapView, int zoomLevel, int lastZoomLevel) {
        activity.runOnUiThread(this);
    }

    @Override
    public void run() {
        activity.updateMapBounds();
    }
}
