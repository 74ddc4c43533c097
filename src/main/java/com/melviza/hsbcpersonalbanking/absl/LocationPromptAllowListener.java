package com.melviza.hsbcpersonalbanking.absl;

import android.content.DialogInterface;

/**
 * "Allow" on the first location question: the first search is around the user's location.
 */
class LocationPromptAllowListener implements DialogInterface.OnClickListener {

    final AbslActivity activity;

    LocationPromptAllowListener(AbslActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.locationAllowed = true;
        activity.startLocationWait();
    }
}
