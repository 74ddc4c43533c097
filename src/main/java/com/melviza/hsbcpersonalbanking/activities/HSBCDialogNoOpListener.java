/*
 * Dialog button listener whose click does nothing, for buttons that need a listener but no action
 * of their own.
 */
package com.melviza.hsbcpersonalbanking.activities;

import android.content.DialogInterface;

/**
 * No op Listener
 */
class HSBCDialogNoOpListener implements DialogInterface.OnClickListener {

    final HSBCActivity activity;

    HSBCDialogNoOpListener(final HSBCActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int id) {
    }

}
