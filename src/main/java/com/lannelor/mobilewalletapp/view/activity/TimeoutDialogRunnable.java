/*
 * Holds the host activity, an optional click listener and a message for a timeout dialog. When
 * run, it hands them to TimeoutDialogShower on the UI thread; failures are printed, not thrown.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.app.Activity;
import android.view.View;

/**
 * Shows timeout dialog
 */
class TimeoutDialogRunnable implements Runnable {
    final MainMenuActivity activity;
    final Activity dialogActivity;
    /**
     * May be null; TimeoutDialogShower then uses TimeoutDialogOkListener.
     */
    final View.OnClickListener listener;
    final String message;

    TimeoutDialogRunnable(MainMenuActivity activity, Activity dialogActivity, View.OnClickListener listener, String message) {
        this.activity = activity;
        this.dialogActivity = dialogActivity;
        this.listener = listener;
        this.message = message;
    }

    @Override
    public void run() {
        try {
            activity.runOnUiThread(new TimeoutDialogShower(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
