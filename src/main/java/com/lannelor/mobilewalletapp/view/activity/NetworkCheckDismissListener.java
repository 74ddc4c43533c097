/*
 * Closes the network warning dialog built by PinPrefNetworkCheckClickListener. The dialog is
 * captured at construction so this listener's OK button can dismiss it.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.view.View;

class NetworkCheckDismissListener implements View.OnClickListener {

    final PinPrefNetworkCheckClickListener owner;
    final MessageDialog dialog;

    NetworkCheckDismissListener(PinPrefNetworkCheckClickListener owner, MessageDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
