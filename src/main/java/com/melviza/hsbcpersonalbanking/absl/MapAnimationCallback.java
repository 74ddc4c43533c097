package com.melviza.hsbcpersonalbanking.absl;

/**
 * Run when the map has moved to a point: searches the region now shown.
 */
class MapAnimationCallback implements Runnable {

    final AbslActivity activity;

    MapAnimationCallback(AbslActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.updateMapBounds();
    }
}
