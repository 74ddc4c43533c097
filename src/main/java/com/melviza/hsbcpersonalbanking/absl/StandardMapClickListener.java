package com.melviza.hsbcpersonalbanking.absl;

import android.view.View;

/**
 * The "standard" map button: street map.
 */
class StandardMapClickListener implements View.OnClickListener {

    final AbslActivity activity;

    StandardMapClickListener(AbslActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.mapView.setSatellite(false);
        activity.mapTypeButtonGroup.getChildAt(0).setEnabled(false);
        activity.mapTypeButtonGroup.getChildAt(1).setEnabled(true);
    }
}
