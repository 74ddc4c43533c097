/*
 * Event callback that ignores the event name and its arguments and only asks
 * NfcSimGetACardActivity to refresh its view through updateView.
 */
package com.melviza.hsbcpersonalbanking.nfc.sim.activities;

import com.lannelor.mobilewalletapp.support.EventListener;

class NfcSimGetACardPositiveCallback implements EventListener {

    final NfcSimGetACardActivity activity;

    NfcSimGetACardPositiveCallback(NfcSimGetACardActivity nfcsimgetacardactivity) {
        this.activity = nfcsimgetacardactivity;
    }

    @Override
    public void onEvent(String s, Object... context) {
        activity.updateView();
    }
}
