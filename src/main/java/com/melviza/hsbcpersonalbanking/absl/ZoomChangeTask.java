/*
 * Timer task that sends the map's current and previous zoom levels to the view's listener.
 */
package com.melviza.hsbcpersonalbanking.absl;

import java.util.TimerTask;

class ZoomChangeTask extends TimerTask {
	final EnhancedMapView view;

	ZoomChangeTask(EnhancedMapView v) {
		view = v;
	}

	@Override
	public void run() {
		view.zoomChangeListener.onZoomChanged(view.mapView, view.getZoomLevel(), view.lastZoomLevel);
		// Saved after the callback, so the next run reports this level as the previous one.
		view.lastZoomLevel = view.getZoomLevel();
	}
}
