package com.melviza.hsbcpersonalbanking.activities;

import android.content.DialogInterface;

/**
 * The user confirms: the screen's handler gets the confirmed action's message.
 */
class ConfirmDialogPositiveListener implements DialogInterface.OnClickListener {

    final MainBrowserActivity activity;

    final int number;

    ConfirmDialogPositiveListener(MainBrowserActivity activity, int number) {
        this.activity = activity;
        this.number = number;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.handler.sendEmptyMessage(number);
    }
}
