package com.melviza.hsbcpersonalbanking.nfc.hooks;

import android.content.Context;

import com.brivarex.nfc.sim.counterreset.SimStorage;

import java.util.concurrent.CountDownLatch;

class TransactionCountTask implements Runnable {

    final TransactionCountHook owner;
    final int count;
    final Context context;
    final CountDownLatch latch;

    TransactionCountTask(final TransactionCountHook owner, final int count, final Context context, final CountDownLatch latch) {
        this.owner = owner;
        this.count = count;
        this.context = context;
        this.latch = latch;
    }

    @Override
    public void run() {
        TransactionCountHook.LOG.debug("new transaction count: {}", count);

        byte[] bytes = new byte[] {
            (byte) count };
        // slot 9 holds the transaction count
        SimStorage.writeToCard(9, bytes, context);
        TransactionCountHook.LOG.debug("set transaction count completed, current tx count {}", count);
        latch.countDown();
    }

}
