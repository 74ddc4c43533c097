/*
 * Handles the accept button on the terms screen. It sets the activity's tcAccepted flag first, so
 * both paths see it. It then continues onward when proceedOnAccept is set, or otherwise just
 * finishes acceptance.
 */
package com.melviza.hsbcpersonalbanking.nfc.activities;

import android.view.View;

class TcAcceptClickListener implements View.OnClickListener {
    final NfcTcAcceptanceActivity activity;

    TcAcceptClickListener(NfcTcAcceptanceActivity nfcTcAcceptanceActivity) {
        this.activity = nfcTcAcceptanceActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.tcAccepted = true;
        if (this.activity.proceedOnAccept) {
            this.activity.proceedAfterAcceptance();
        } else {
            this.activity.finishAcceptance();
        }
    }
}
