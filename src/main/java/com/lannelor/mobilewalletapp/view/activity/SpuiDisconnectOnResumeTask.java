/*
 * Calls disconnectCardlet with the application context and the configured language, and logs any
 * exception instead of passing it on. It then counts the latch down to release whichever thread
 * waits on it.
 */
package com.lannelor.mobilewalletapp.view.activity;

import com.lannelor.mobilewalletapp.config.ConfigStore;
import com.brivarex.nfc.sim.registry.NfcSimSeWrapper;
import java.util.concurrent.CountDownLatch;

/**
 * Disconnects SPUI in the background, then releases the latch
 */
class SpuiDisconnectOnResumeTask implements Runnable {
    final MainMenuActivity activity;
    final CountDownLatch latch;

    SpuiDisconnectOnResumeTask(MainMenuActivity activity, CountDownLatch latch) {
        this.activity = activity;
        this.latch = latch;
    }

    @Override
    public void run() {
        MainMenuActivity.LOG.debug("invoked SPUI disconnect");
        try {
            NfcSimSeWrapper.disconnectCardlet(activity.getApplicationContext(), ConfigStore.getInstance().getLanguage());
            MainMenuActivity.LOG.debug("completed SPUI disconnect");
        } catch (Exception e) {
            MainMenuActivity.LOG.error(e.getMessage(), e);
        }
        // The count-down is outside the try block, so a waiting thread is released whether the
        // disconnect returns or throws.
        latch.countDown();
    }
}
