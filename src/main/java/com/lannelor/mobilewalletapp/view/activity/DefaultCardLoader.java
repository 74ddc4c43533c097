/*
 * Reads the default card value from SIM storage into activity.defaultAid and then releases a
 * waiting thread through the shared latch.
 */
package com.lannelor.mobilewalletapp.view.activity;

import com.brivarex.nfc.sim.counterreset.SimStorage;

import java.util.concurrent.CountDownLatch;

class DefaultCardLoader implements Runnable {
    final TransactionListActivity activity;
    final CountDownLatch latch;

    DefaultCardLoader(TransactionListActivity activity, CountDownLatch latch) {
        this.activity = activity;
        this.latch = latch;
    }

    @Override
    public void run() {
        TransactionListActivity.log.debug("invoked get default card");
        activity.defaultAid = SimStorage.readFromCard(4, activity.getApplicationContext());
        TransactionListActivity.log.debug("completed get default card");
        // Any thread waiting on this latch may read defaultAid once the count reaches zero.
        latch.countDown();
    }
}
