package com.melviza.hsbcpersonalbanking.absl;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * OK on "location services are off": opens the device's location settings.
 */
class LocationSettingsListener implements DialogInterface.OnClickListener {

    final AbslActivity activity;

    final boolean registListenerLater;

    LocationSettingsListener(AbslActivity activity, boolean registListenerLater) {
        this.activity = activity;
        this.registListenerLater = registListenerLater;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.trackUserLocation = registListenerLater;
        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }
}
