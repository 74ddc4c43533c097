/*
 * Carries one countdown value to the UI thread by posting an UnlockCountdownTask. That task reads
 * the activity, the seconds and the dialog's host activity from this object. A failure to post is
 * logged.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.app.Activity;

class CountdownTickRunnable implements Runnable {
    final MainMenuActivity activity;
    /**
     * UnlockCountdownTask acts on 120 and 0; any other value starts a card list check.
     */
    final int remainingSeconds;
    final Activity dialogActivity;
    CountdownTickRunnable(MainMenuActivity activity, int remainingSeconds, Activity dialogActivity) {
        this.activity = activity;
        this.remainingSeconds = remainingSeconds;
        this.dialogActivity = dialogActivity;
    }

    @Override
    public void run() {
        try {
            activity.runOnUiThread(new UnlockCountdownTask(this));
        } catch (Exception e) {
            MainMenuActivity.LOG.error(e.getMessage(), e);
        }
    }
}
