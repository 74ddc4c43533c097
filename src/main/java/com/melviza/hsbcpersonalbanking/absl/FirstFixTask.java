/*
 * Runnable that stops the activity's location timer and reads the current position from the
 * my-location overlay. If a position is available, it hands the position to setMyPoint, swaps the
 * search marker overlay for the my-location overlay and, when the map is shown, requests a search
 * over a box around that position.
 */
package com.melviza.hsbcpersonalbanking.absl;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.Overlay;

import java.util.List;

class FirstFixTask implements Runnable {

	final AbslActivity activity;

	FirstFixTask(AbslActivity act) {
		activity = act;
	}

	@Override
	public void run() {
		try {
			activity.cancelLocationTimer();
			activity.waitingForFix = true;
			activity.searchPoint = activity.myLocationOverlay.getMyLocation();
			if (activity.searchPoint != null) {
				AbslActivity.logger.debug("go to myLocation {}", activity.searchPoint
						.getLatitudeE6());
				activity.setMyPoint(activity.searchPoint);
				List<Overlay> mapOverlays = activity.mapView.getOverlays();
				// Removing from the list does nothing if the search marker is not there.
				mapOverlays.remove(activity.searchMarkerOverlay);
				mapOverlays.add(activity.myLocationOverlay);
				if (activity.mapShown) {
					// The box spans half a span each way, e.g. latitude 51,500,000 with
					// halfLatSpan 5,000 gives 51,495,000 to 51,505,000.
					final GeoPoint swPoint = new GeoPoint(activity.searchPoint
							.getLatitudeE6()
							- activity.halfLatSpan, activity.searchPoint
							.getLongitudeE6()
							- activity.halfLngSpan);
					final GeoPoint nePoint = new GeoPoint(activity.searchPoint
							.getLatitudeE6()
							+ activity.halfLatSpan, activity.searchPoint
							.getLongitudeE6()
							+ activity.halfLngSpan);
					activity.updateSearchRequest(activity.searchPoint, swPoint,
							nePoint);
				}
			} else {
				AbslActivity.logger.debug("Can not get location");
			}
		} catch (Exception e) {
			AbslActivity.logger.error("runOnFirstFix error", e);
		}
	}
}
