/*
 * Stand-in for Google Maps v1 (com.google.android.maps, not served by any registry): moves the centre and
 * sets the zoom of its MapView; animations end at once.
 */
package com.google.android.maps;

public class MapController {

    private final MapView mapView;

    MapController(MapView mapView) {
        this.mapView = mapView;
    }

    public void setCenter(GeoPoint point) {
        mapView.moveTo(point);
    }

    public void animateTo(GeoPoint point) {
        mapView.moveTo(point);
    }

    public void animateTo(GeoPoint point, Runnable whenDone) {
        mapView.moveTo(point);
        if (whenDone != null) {
            whenDone.run();
        }
    }

    public int setZoom(int zoomLevel) {
        return mapView.zoomTo(zoomLevel);
    }

    /**
     * Zooms so that the given spans (microdegrees) fit in the view.
     */
    public void zoomToSpan(int latSpanE6, int lonSpanE6) {
        int zoom = MapView.MAX_ZOOM;
        while (zoom > 1 && (mapView.latSpanAt(zoom) < latSpanE6 || mapView.lngSpanAt(zoom) < lonSpanE6)) {
            zoom--;
        }
        mapView.zoomTo(zoom);
    }
}
