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
        CardListActivity.LOG.a("invoked get transaction count");
        activity.transactionCount = SimStorage.readFromCard(9,
                activity.getApplicationContext())[0];
        CardListActivity.LOG.a("get transaction count completed, current tx count {}", activity.transactionCount);

        latch.countDown();
    }

}
