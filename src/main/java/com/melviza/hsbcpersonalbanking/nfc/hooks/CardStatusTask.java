package com.melviza.hsbcpersonalbanking.nfc.hooks;

import android.content.Context;

import com.brivarex.nfc.sim.counterreset.SimStorage;

import java.util.concurrent.CountDownLatch;

class CardStatusTask implements Runnable {

    final CardStatusHook owner;
    final int status;
    final Context context;
    final CountDownLatch latch;

    CardStatusTask(final CardStatusHook owner, final int status, final Context context, final CountDownLatch latch) {
        this.owner = owner;
        this.status = status;
        this.context = context;
        this.latch = latch;
    }

    @Override
    public void run() {
        CardStatusHook.LOG.debug("Setting card status... {}", status);
        byte[] statusBytes = new byte[] {
            (byte) status };
        // slot 1 holds the card status
        SimStorage.writeToCard(1, statusBytes, context);
        CardStatusHook.LOG.debug("completed write storage data");
        latch.countDown();
    }

}
