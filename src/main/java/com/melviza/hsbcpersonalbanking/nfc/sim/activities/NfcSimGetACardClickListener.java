/*
 * Forwards every click on the view it is attached to to the activity's logonListener, and holds
 * the activity for as long as the listener lives.
 */
package com.melviza.hsbcpersonalbanking.nfc.sim.activities;

import android.view.View;

class NfcSimGetACardClickListener implements View.OnClickListener {
    final NfcSimGetACardActivity activity;

    NfcSimGetACardClickListener(NfcSimGetACardActivity nfcsimgetacardactivity) {
        activity = nfcsimgetacardactivity;
    }

    @Override
    public void onClick(View view) {
        activity.logonListener();
    }
}
