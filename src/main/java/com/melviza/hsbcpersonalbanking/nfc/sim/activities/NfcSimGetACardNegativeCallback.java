/*
 * Event callback that ignores the event name and its arguments and only asks
 * NfcSimGetACardActivity to update its button style.
 */
package com.melviza.hsbcpersonalbanking.nfc.sim.activities;

import com.lannelor.mobilewalletapp.support.EventListener;

class NfcSimGetACardNegativeCallback implements EventListener {

    final NfcSimGetACardActivity activity;

    NfcSimGetACardNegativeCallback(NfcSimGetACardActivity nfcsimgetacardactivity) {
        this.activity = nfcsimgetacardactivity;
    }

    @Override
    public void onEvent(String s, Object... context) {
        activity.updateButtonStyle();
    }
}
