package com.melviza.hsbcpersonalbanking.absl;

import android.content.DialogInterface;

/**
 * "Don't allow" on the use-my-location question: the location is not used.
 */
class UseLocationDenyListener implements DialogInterface.OnClickListener {

    final AbslActivity activity;

    UseLocationDenyListener(AbslActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.locationAllowed = false;
        dialog.dismiss();
    }
}
