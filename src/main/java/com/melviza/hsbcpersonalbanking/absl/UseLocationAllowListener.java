package com.melviza.hsbcpersonalbanking.absl;

import android.content.DialogInterface;

/**
 * "Allow" on the use-my-location question: the location may be used, the search waits for it.
 */
class UseLocationAllowListener implements DialogInterface.OnClickListener {

    final AbslActivity activity;

    UseLocationAllowListener(AbslActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.locationAllowed = true;
        activity.startLocationWait();
    }
}
