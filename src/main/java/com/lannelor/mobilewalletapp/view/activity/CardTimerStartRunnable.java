/*
 * Registers an UnlockTimerCallback on the activity's timeout timer for unlockTime; the callback
 * reaches the activity through this object.
 */
package com.lannelor.mobilewalletapp.view.activity;

class CardTimerStartRunnable implements Runnable {
    final MainMenuActivity activity;

    CardTimerStartRunnable(MainMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.timeoutTimer.register(activity.unlockTime, new UnlockTimerCallback(this));
    }
}
