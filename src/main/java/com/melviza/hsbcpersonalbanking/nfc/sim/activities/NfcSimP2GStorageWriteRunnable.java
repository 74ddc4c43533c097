/*
 * Worker-thread task that records in SIM storage that a card has been applied for, then releases
 * the receiver that is blocked on the latch.
 */
package com.melviza.hsbcpersonalbanking.nfc.sim.activities;

import com.lannelor.mobilewalletapp.view.activity.MainMenuActivity;
import com.brivarex.nfc.sim.counterreset.SimStorage;

import java.util.concurrent.CountDownLatch;

class NfcSimP2GStorageWriteRunnable implements Runnable {

    final CountDownLatch latch;
    final NfcSimP2GWebViewReceiver receiver;

    NfcSimP2GStorageWriteRunnable(NfcSimP2GWebViewReceiver nfcsimp2gwebviewreceiver, CountDownLatch countdownlatch) {
        this.receiver = nfcsimp2gwebviewreceiver;
        this.latch = countdownlatch;
    }

    /*
     * FOR CARDAPPLIED
     */
    @Override
    public void run() {
        NfcSimP2GWebViewFragment.LOG.debug("invoked write storage data to update card status to applied...");
        // Writes the single byte 0x01 through SimStorage.writeToCard with first argument 1, then
        // sets the static cardStatus to 1 to match, so the receiver's cardStatus == 0 check skips
        // later writes.
        SimStorage.writeToCard(1, new byte[] { (byte) 0x01 }, receiver.fragment.getActivity().getApplicationContext());
        MainMenuActivity.cardStatus = 1;
        NfcSimP2GWebViewFragment.LOG.debug("completed write storage data");
        latch.countDown();
    }

}// class NfcSimP2GStorageWriteRunnable
