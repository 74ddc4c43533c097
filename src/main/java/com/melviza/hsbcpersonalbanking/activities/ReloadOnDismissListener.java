/*
 * Dialog listener that remembers the last button pressed. When the dialog closes, it reloads the
 * hybrid web view only if that button was the positive one.
 */
package com.melviza.hsbcpersonalbanking.activities;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnDismissListener;

class ReloadOnDismissListener implements OnClickListener, OnDismissListener {

    final HybridWebActivity activity;
    private boolean reloadRequested;

    ReloadOnDismissListener(HybridWebActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        // -1 is DialogInterface.BUTTON_POSITIVE; any other button clears the flag, so a cancel
        // after a positive click prevents the reload.
        this.reloadRequested = which == -1;
    }

    public void onDismiss(DialogInterface dialog) {
        if(this.reloadRequested) {
            this.activity.webView.reload();
        }

    }
}
