/*
 * UnlockTimerCallback.onEnabled runs this on the background executor and waits on the latch. It
 * disconnects the cardlet with the configured language, reaching the activity through the
 * callback's parent, and logs any exception.
 */
package com.lannelor.mobilewalletapp.view.activity;

import com.lannelor.mobilewalletapp.config.ConfigStore;
import com.brivarex.nfc.sim.registry.NfcSimSeWrapper;
import java.util.concurrent.CountDownLatch;

/**
 * Disconnects SPUI in the background when the timer finishes, then releases the latch
 */
class SpuiDisconnectOnUnlockTask implements Runnable {
    final UnlockTimerCallback parent;
    final CountDownLatch latch;

    SpuiDisconnectOnUnlockTask(UnlockTimerCallback parent, CountDownLatch latch) {
        this.parent = parent;
        this.latch = latch;
    }

    @Override
    public void run() {
        MainMenuActivity.LOG.debug("invoked SPUI disconnect");
        try {
            NfcSimSeWrapper.disconnectCardlet(parent.parent.activity.getApplicationContext(), ConfigStore.getInstance().getLanguage());
            MainMenuActivity.LOG.debug("completed SPUI disconnect");
        } catch (Exception e) {
            MainMenuActivity.LOG.error(e.getMessage(), e);
        }
        // The count-down is outside the try block, so onEnabled can go on to finish the activity
        // whether the disconnect returns or throws.
        latch.countDown();
    }
}
