/*
 * Dialog button handler with an empty onClick, used where a button needs no action of its own.
 */
package com.melviza.hsbcpersonalbanking.activities;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class NoOpDialogClickListener implements OnClickListener {
    final HomeActivity activity;

    NoOpDialogClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
    }
}
