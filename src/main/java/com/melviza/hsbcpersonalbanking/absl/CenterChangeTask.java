/*
 * Timer task that sends the map's current and previous centers to the view's listener.
 */
package com.melviza.hsbcpersonalbanking.absl;

import java.util.TimerTask;

class CenterChangeTask extends TimerTask {
	final EnhancedMapView view;

	CenterChangeTask(EnhancedMapView v) {
		view = v;
	}

	@Override
	public void run() {
		view.mapChangeListener.onRegionChanged(view.mapView, view.getMapCenter(), view.lastCenter);
		// Saved after the callback, so each run reports the center saved by the run before it as
		// the previous one.
		view.lastCenter = view.getMapCenter();
	}
}
