/*
 * Runs SPUI AID validation for the configured SIM operator on a worker thread, then counts down
 * the latch so that the thread waiting in NfcSimP2GWebViewReceiver is released.
 */
package com.melviza.hsbcpersonalbanking.nfc.sim.activities;

import com.lannelor.mobilewalletapp.config.ConfigStore;
import com.brivarex.nfc.sim.json.NfcSimSupportedMno;

import java.util.concurrent.CountDownLatch;

class NfcSimP2GSpuiVerifyRunnable implements Runnable {
    final CountDownLatch latch;
    final NfcSimP2GWebViewReceiver receiver;

    NfcSimP2GSpuiVerifyRunnable(NfcSimP2GWebViewReceiver nfcsimp2gwebviewreceiver, CountDownLatch countdownlatch) {
        this.receiver = nfcsimp2gwebviewreceiver;
        this.latch = countdownlatch;
    }

    @Override
    public void run() {
        NfcSimP2GWebViewFragment.LOG.debug("invoked SPUI verification...");
        try {
            NfcSimSupportedMno mno = ConfigStore.getInstance().getSimMno();
            if (mno != null) {
                this.receiver.fragment.validateSpuiAid(mno);
            } else {
                // A missing SIM config is raised as an exception so that the same catch logs it
                // alongside validation failures; both cases still reach the countdown below.
                throw new Exception("current SIM card config not found from properties manager");
            }
        } catch (Exception e) {
            NfcSimP2GWebViewFragment.LOG.error(e.getMessage(), e);
        }
        NfcSimP2GWebViewFragment.LOG.debug("completed SPUI verification...");
        latch.countDown();
    }
}
