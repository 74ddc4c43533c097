package com.melviza.hsbcpersonalbanking.absl;

import android.content.DialogInterface;

/**
 * OK on the network error dialog: without the locator's data there is nothing to show, the screen closes.
 */
class NetworkErrorDialogListener implements DialogInterface.OnClickListener {

    final AbslActivity activity;

    NetworkErrorDialogListener(AbslActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
