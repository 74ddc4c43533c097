/*
 * Runnable that the receiver posts after a verified CVC callback; it reads the fragment's paths
 * when it runs, not when it is built.
 */
package com.melviza.hsbcpersonalbanking.nfc.sim.activities;

import com.lannelor.mobilewalletapp.config.ConfigStore;

class NfcSimP2GSendCmdRunnable implements Runnable {

    final NfcSimP2GWebViewReceiver receiver;

    NfcSimP2GSendCmdRunnable(NfcSimP2GWebViewReceiver nfcsimp2gwebviewreceiver) {
        receiver = nfcsimp2gwebviewreceiver;
    }

    @Override
    public void run() {
        NfcSimP2GWebViewFragment.LOG.debug("Runnable is send cmd");
        // With the ConfigStore flag set, it only shows a progress dialog; otherwise it starts a
        // service request with the landing and reset paths that the receiver stored just before
        // posting.
        if (ConfigStore.getInstance().getWebtrendsEnabled()) {
            receiver.fragment.mainMenu.showProgressDialog(true);
            receiver.fragment.mainMenu.dpToPx(10);
        } else {
            receiver.fragment.mainMenu.startServiceRequest(receiver.fragment.landingPath, receiver.fragment.resetPath);
        }
    }
}
