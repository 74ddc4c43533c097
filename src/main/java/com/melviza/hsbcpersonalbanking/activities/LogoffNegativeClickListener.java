package com.melviza.hsbcpersonalbanking.activities;

import android.content.DialogInterface;

/**
 * The user stays logged on.
 */
class LogoffNegativeClickListener implements DialogInterface.OnClickListener {

    final MainBrowserActivity activity;

    LogoffNegativeClickListener(MainBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
