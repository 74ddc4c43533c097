package com.brivarex.nfc.sim.imei;

import android.content.Context;

import com.brivarex.nfc.sim.counterreset.SimStorage;

import java.util.concurrent.CountDownLatch;

final class ImeiStoreTask implements Runnable {

    final byte[] imei;
    final Context context;
    final CountDownLatch latch;

    ImeiStoreTask(byte[] imei, Context context, CountDownLatch latch) {

        this.imei = imei;
        this.context = context;
        this.latch = latch;
    }

    @Override
    public void run() {
        ImeiUpdater.log.debug("invoked writing of IMEI to storage cardlet...");
        SimStorage.writeToCard(6, imei, context);
        ImeiUpdater.log.debug("writing of IMEI to storage cardlet completed");
        latch.countDown();
    }
}
