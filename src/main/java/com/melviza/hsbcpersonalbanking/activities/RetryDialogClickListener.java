/*
 * Dialog button handler that calls finishWithResult on the details screen with true and no data,
 * whichever button was pressed.
 */
package com.melviza.hsbcpersonalbanking.activities;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class RetryDialogClickListener implements OnClickListener {

    final LoadDetailsWebViewActivity activity;

    RetryDialogClickListener(LoadDetailsWebViewActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.activity.finishWithResult(true, null);
    }
}
