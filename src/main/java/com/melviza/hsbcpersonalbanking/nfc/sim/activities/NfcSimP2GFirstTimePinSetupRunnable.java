/*
 * Runnable that, when run, logs and then starts first-time PIN setup through the static
 * MainMenuActivity.instance, so that instance must already be set before it runs.
 */
package com.melviza.hsbcpersonalbanking.nfc.sim.activities;

import com.lannelor.mobilewalletapp.view.activity.MainMenuActivity;

class NfcSimP2GFirstTimePinSetupRunnable implements Runnable {

    final NfcSimP2GWebViewFragment fragment;

    NfcSimP2GFirstTimePinSetupRunnable(NfcSimP2GWebViewFragment nfcsimp2gwebviewfragment) {
        this.fragment = nfcsimp2gwebviewfragment;
    }

    @Override
    public void run() {
        NfcSimP2GWebViewFragment.LOG.debug("First Time PIN Setup initiates.");
        MainMenuActivity.instance.showFirstTimePin();
    }
}
