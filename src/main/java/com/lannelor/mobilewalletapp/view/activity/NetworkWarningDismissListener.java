/*
 * Dismisses the no-network warning dialog shown by PinInputWalletClickListener; the parent
 * reference is stored but not read here.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.view.View;

class NetworkWarningDismissListener implements View.OnClickListener {

    final PinInputWalletClickListener parent;
    final MessageDialog dialog;

    NetworkWarningDismissListener(PinInputWalletClickListener parent, MessageDialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
