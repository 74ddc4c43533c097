package com.melviza.hsbcpersonalbanking.absl;

import android.content.DialogInterface;

/**
 * "Don't allow" on the first location question: the first search is around the region's default point.
 */
class LocationPromptDenyListener implements DialogInterface.OnClickListener {

    final AbslActivity activity;

    LocationPromptDenyListener(AbslActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.locationAllowed = false;
        dialog.dismiss();
        activity.setSearchPoint(activity.defaultPoint);
    }
}
