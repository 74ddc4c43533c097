/*
 * Background step of one unlock check. It refreshes the cardlet list and looks up the personalized
 * card for the activity's active aid. If that card exists and its high bit is clear, it posts the
 * success handling to the UI thread.
 */
package com.lannelor.mobilewalletapp.view.activity;

import com.lannelor.mobilewalletapp.card.Record;
import com.brivarex.nfc.sim.registry.NfcSimSeWrapper;
import java.util.concurrent.CountDownLatch;

/**
 * Refreshes app list
 */
class RefreshAppListTask implements Runnable {
    final UnlockCountdownTask parent;
    final CountDownLatch latch;

    RefreshAppListTask(UnlockCountdownTask parent, CountDownLatch latch) {
        this.parent = parent;
        this.latch = latch;
    }

    @Override
    public void run() {
        MainMenuActivity.LOG.debug("invoke payment application list refresh");
        NfcSimSeWrapper.refreshCardletList(MainMenuActivity.instance.getApplicationContext());
        MainMenuActivity.LOG.debug("complete payment application list refresh");
        Record cardlet = NfcSimSeWrapper.findPersonalizedCard(parent.parent.activity.getApplicationContext(), parent.parent.activity.activeAid);
        MainMenuActivity.LOG.debug("Time Remain = " + Integer.toString(parent.parent.remainingSeconds) + ". Checking if the service has been unlocked now for unlockAid = " + parent.parent.activity.activeAid);
        // A missing card, or one with the high bit set, leaves the progress dialog as it is.
        if (cardlet != null && !cardlet.isHighBitSet()) {
            parent.parent.activity.runOnUiThread(new CardActivatedRefreshRunnable(this));
        }
        MainMenuActivity.LOG.debug("completed checking if service has been unlocked");
        // UnlockCountdownTask blocks on this latch, so the count-down comes after the lookup and
        // after any success handling has been posted.
        latch.countDown();
    }
}
