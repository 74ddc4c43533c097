/*
 * Dismisses the no-network warning shown by PinLockedResetClickListener; the parent reference is
 * stored but not read here.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.view.View;

class ResetNetworkWarningDismissListener implements View.OnClickListener {

    final PinLockedResetClickListener parent;
    final MessageDialog dialog;

    ResetNetworkWarningDismissListener(PinLockedResetClickListener parent, MessageDialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
