package com.melviza.hsbcpersonalbanking.activities;

import android.content.DialogInterface;

/**
 * Closes the dialog.
 */
class CancelDialogClickListener implements DialogInterface.OnClickListener {

    final MainBrowserActivity activity;

    CancelDialogClickListener(MainBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
