/*
 * Reads a value from SimStorage with the argument 4 into list.aid on a worker thread, then counts
 * down the latch so a waiting thread can use the stored aid. The countDown is reached only after
 * readFromCard has returned.
 */
package com.lannelor.mobilewalletapp.view.activity;

import com.brivarex.nfc.sim.counterreset.SimStorage;

import java.util.concurrent.CountDownLatch;

class DefaultCardLoadTask implements Runnable {

    final TransactionCardList list;
    final CountDownLatch latch;

    DefaultCardLoadTask(TransactionCardList list, CountDownLatch latch) {
        this.list = list;
        this.latch = latch;
    }

    @Override
    public void run() {
        TransactionCardList.log.debug("invoked get default card");
        list.aid = SimStorage.readFromCard(4, list.getActivity().getApplicationContext());
        TransactionCardList.log.debug("completed get default card");
        latch.countDown();
    }
}
