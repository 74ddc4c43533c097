/*
 * Receives the main activity's timeout-timer events. On each count it may reset the timer after
 * user interaction, count down the payment counter, and start an unlock state check every ten
 * seconds while unlock progress runs. In onEnabled, recent interaction restarts the timeout event.
 * Otherwise the callback disconnects the cardlet, finishes the activity, posts web view cleanup
 * and releases the held wake lock.
 */
package com.lannelor.mobilewalletapp.view.activity;

import com.lannelor.mobilewalletapp.platform.SettingListener;
import java.util.concurrent.CountDownLatch;

/**
 * Update progress and reset counters
 */
class UnlockTimerCallback implements SettingListener {
    final CardTimerStartRunnable parent;

    UnlockTimerCallback(CardTimerStartRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void onCount(int remainingSeconds) {
        // At 30 seconds left, the callback marks interaction itself, so the check below resets the
        // timer.
        if (remainingSeconds == 30) {
            parent.activity.userInteracted = true;
        }
        if (remainingSeconds % 10 == 0) {
            MainMenuActivity.LOG.debug("Timer thread = " + remainingSeconds);
        }
        if (parent.activity.userInteracted) {
            parent.activity.timeoutTimer.reset();
            parent.activity.userInteracted = false;
        }
        // Example: paymentState 3 becomes 2, then 1, then 0 on the third count, which calls
        // runCounterReset once; the logging happens only at multiples of ten.
        if (parent.activity.paymentState > 0) {
            if (parent.activity.paymentState % 10 == 0) {
                MainMenuActivity.LOG.debug("counterResetTime = " + parent.activity.paymentState);
            }
            parent.activity.paymentState--;
            if (parent.activity.paymentState == 0) {
                parent.activity.runCounterReset();
            }
        }
        if (parent.activity.unlockProgressTime >= 0) {
            // Example: unlockProgressTime 120 with an aid set starts checks at 120, 110, and so on
            // down to 0. After that it drops to -1 and the branch stops.
            if (parent.activity.unlockProgressTime % 10 == 0 && !parent.activity.activeAid.equals("")) {
                MainMenuActivity.LOG.debug("unlockProgressTime = " + parent.activity.unlockProgressTime);
                parent.activity.startStateTask(parent.activity.unlockProgressTime);
            }
            parent.activity.unlockProgressTime--;
        }
    }

    @Override
    public void onEnabled(boolean active) {
        if (parent.activity.userInteracted) {
            MainMenuActivity.LOG.debug("restarting in finish thread");
            parent.activity.startTimeoutEvent();
            parent.activity.userInteracted = false;
        } else {
            // Setting timeoutDisabled stops TimeoutDialogShower from dismissing a timeout dialog
            // that is showing.
            parent.activity.timeoutDisabled = true;
            // The disconnect runs on the background executor while this thread waits. The activity
            // therefore finishes only after the disconnect returns or fails.
            final CountDownLatch latch = new CountDownLatch(1);
            MainMenuActivity.backgroundExecutor.execute(new SpuiDisconnectOnUnlockTask(this, latch));
            try {
                latch.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            parent.activity.finish();
            // Posted to the UI thread, so the Handler that P2GCleanupRunnable creates there uses
            // the main looper.
            parent.activity.runOnUiThread(new P2GCleanupRunnable(this));
            if (parent.activity.wakeLock != null && parent.activity.wakeLock.isHeld())
                parent.activity.wakeLock.release();
        }
    }
}
