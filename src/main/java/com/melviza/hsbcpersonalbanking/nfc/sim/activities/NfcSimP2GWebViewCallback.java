/*
 * Event callback that ignores the event name and its arguments and tells NfcSimP2GWebViewFragment
 * that its page is ready through onPageReady.
 */
package com.melviza.hsbcpersonalbanking.nfc.sim.activities;

import com.lannelor.mobilewalletapp.support.EventListener;

class NfcSimP2GWebViewCallback implements EventListener {

    final NfcSimP2GWebViewFragment fragment;

    NfcSimP2GWebViewCallback(NfcSimP2GWebViewFragment nfcsimp2gwebviewfragment) {
        fragment = nfcsimp2gwebviewfragment;
    }

    @Override
    public void onEvent(String s, Object... object) {
        fragment.onPageReady();
    }
}
