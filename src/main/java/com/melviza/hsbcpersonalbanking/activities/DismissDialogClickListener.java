/*
 * Dialog button handler that only dismisses its dialog, whichever button was pressed.
 */
package com.melviza.hsbcpersonalbanking.activities;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class DismissDialogClickListener implements OnClickListener {
    final HybridWebActivity activity;

    DismissDialogClickListener(HybridWebActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
