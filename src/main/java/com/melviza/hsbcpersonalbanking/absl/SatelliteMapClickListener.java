package com.melviza.hsbcpersonalbanking.absl;

import android.view.View;

/**
 * The "satellite" map button: satellite map.
 */
class SatelliteMapClickListener implements View.OnClickListener {

    final AbslActivity activity;

    SatelliteMapClickListener(AbslActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.mapView.setSatellite(true);
        activity.mapTypeButtonGroup.getChildAt(0).setEnabled(true);
        activity.mapTypeButtonGroup.getChildAt(1).setEnabled(false);
    }
}
