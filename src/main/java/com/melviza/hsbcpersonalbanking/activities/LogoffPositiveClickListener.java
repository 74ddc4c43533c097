package com.melviza.hsbcpersonalbanking.activities;

import android.content.DialogInterface;

/**
 * The user confirms the logoff.
 */
class LogoffPositiveClickListener implements DialogInterface.OnClickListener {

    final MainBrowserActivity activity;

    LogoffPositiveClickListener(MainBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.doLogoff();
    }
}
