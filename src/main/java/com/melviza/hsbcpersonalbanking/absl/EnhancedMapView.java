package com.melviza.hsbcpersonalbanking.absl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import java.util.Timer;

/**
 * A MapView that tells when the user has zoomed or moved the map: a while (EVENT_DELAY ms) after the zoom
 * level or the centre stopped changing, it calls its zoom and pan listeners (ZoomChangeTask, CenterChangeTask).
 */
public class EnhancedMapView extends MapView {

    /**
     * Told when the zoom level has changed.
     */
    public interface OnZoomChangeListener {
        void onZoomChanged(MapView mapView, int zoomLevel, int lastZoomLevel);
    }

    private static final long EVENT_DELAY = 500L;

    final EnhancedMapView mapView = this;

    OnZoomChangeListener zoomChangeListener;

    MapChangeListener mapChangeListener;

    int lastZoomLevel;

    GeoPoint lastCenter;

    private boolean touched = false;

    private Timer zoomTimer = new Timer(true);

    private Timer panTimer = new Timer(true);

    public EnhancedMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        lastZoomLevel = getZoomLevel();
        lastCenter = getMapCenter();
    }

    public void setOnZoomChangeListener(OnZoomChangeListener listener) {
        zoomChangeListener = listener;
    }

    public void setOnPanChangeListener(MapChangeListener listener) {
        mapChangeListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        touched = ev.getAction() != MotionEvent.ACTION_UP;
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (zoomChangeListener != null && getZoomLevel() != lastZoomLevel) {
            zoomTimer.cancel();
            zoomTimer = new Timer(true);
            zoomTimer.schedule(new ZoomChangeTask(this), EVENT_DELAY);
        }
        if (mapChangeListener != null && !touched && !getMapCenter().equals(lastCenter)) {
            panTimer.cancel();
            panTimer = new Timer(true);
            panTimer.schedule(new CenterChangeTask(this), EVENT_DELAY);
        }
    }
}
