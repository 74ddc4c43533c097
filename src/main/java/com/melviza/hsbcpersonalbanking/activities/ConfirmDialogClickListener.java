/*
 * Confirm button handler that dismisses the dialog and then repeats the module click with the
 * stored key and value, passing false as the second argument.
 */
package com.melviza.hsbcpersonalbanking.activities;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class ConfirmDialogClickListener implements OnClickListener {

    final HomeActivity activity;
    final String key;
    final String value;

    ConfirmDialogClickListener(HomeActivity activity, String key, String value) {
        this.activity = activity;
        this.key = key;
        this.value = value;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.activity.dispatchModuleClick(this.key, false, this.value);
    }
}
