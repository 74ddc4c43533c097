/*
 * Worker step that calls the SIM storage read with 9, stores element 0 of the result as the
 * activity's attemptCount, then counts the latch down so a thread blocked on it can read that
 * value.
 */
package com.lannelor.mobilewalletapp.view.activity;

import com.brivarex.nfc.sim.counterreset.SimStorage;

import java.util.concurrent.CountDownLatch;

class TransactionCountLoader implements Runnable {

    final CardListActivity activity;
    final CountDownLatch latch;

    TransactionCountLoader(CardListActivity activity, CountDownLatch latch) {
        this.activity = activity;
        this.latch = latch;
    }

    @Override
    public void run() {
        CardListActivity.log.debug("invoked get transaction count");
        activity.attemptCount = SimStorage.readFromCard(9,
                activity.getApplicationContext())[0];
        CardListActivity.log.debug("get transaction count completed, current tx count {}", activity.attemptCount);

        latch.countDown();
    }

}
