/*
 * UI-thread step of the unlock countdown, chosen by the seconds its parent carries. At 120 it
 * opens the progress dialog. At 0 it turns that dialog into a not-completed warning and reports
 * false to the page callback. At any other value it runs a card list check on the background
 * executor and blocks until that check counts the latch down.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.view.Gravity;
import android.view.View;
import com.lannelor.mobilewalletapp.support.Localization;
import java.util.concurrent.CountDownLatch;

class UnlockCountdownTask implements Runnable {
    final CountdownTickRunnable parent;

    UnlockCountdownTask(CountdownTickRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        // A progress dialog that is already showing is kept, so a repeated 120 does not open a
        // second one.
        if (parent.remainingSeconds == 120) {
            MainMenuActivity.LOG.debug("Time Remain = " + Integer.toString(parent.remainingSeconds));
            if (parent.activity.extraDialog == null || !parent.activity.extraDialog.isShowing()) {
                MainMenuActivity.LOG.debug("Initiating the reactive progess dialog.");
                parent.activity.extraDialog = new ProgressDialog2(parent.dialogActivity);
                parent.activity.extraDialog.setActionClickListener(new UnlockDialogDismissListener(this));
                // Starts at "0%" with the action button hidden and the progress bar and
                // in-progress text shown. The button is revealed only when the process ends, and
                // it then triggers UnlockDialogDismissListener.
                parent.activity.extraDialog.setMessageText("0%");
                parent.activity.extraDialog.setMessageGravity(Gravity.CENTER);
                parent.activity.extraDialog.actionButton.setVisibility(View.INVISIBLE);
                parent.activity.extraDialog.setCancelable(false);
                parent.activity.extraDialog.progressBar.setVisibility(View.VISIBLE);
                parent.activity.extraDialog.lowerText.setText(Localization.getLocalizedString(Localization.getLocale(), "MessageUnlockInProgress"));
                parent.activity.extraDialog.lowerText.setVisibility(View.VISIBLE);
                parent.activity.extraDialog.show();
            }
        } else if (parent.remainingSeconds == 0) {
            MainMenuActivity.LOG.debug("Time Remain = " + Integer.toString(parent.remainingSeconds) + ". The reactivation process has yet not completed. Process will be stopped.");
            // Clearing the aid and setting -1 stops UnlockTimerCallback from starting further
            // state checks.
            parent.activity.activeAid = "";
            parent.activity.unlockProgressTime = -1;
            parent.activity.extraDialog.setMessageText(Localization.getLocalizedString(Localization.getLocale(), "WarningUnlockNotCompleted"));
            parent.activity.extraDialog.progressBar.setVisibility(View.INVISIBLE);
            parent.activity.extraDialog.lowerText.setVisibility(View.INVISIBLE);
            parent.activity.extraDialog.actionButton.setText(Localization.getLocalizedString(Localization.getLocale(), "okButton"));
            parent.activity.extraDialog.actionButton.setVisibility(View.VISIBLE);
            MainMenuActivity.evaluateJs(MainMenuActivity.unlockCallbackJs + "(false)");
        } else {
            // Because this runs on the UI thread, a success update that RefreshAppListTask posts
            // through runOnUiThread is queued. It runs only after this method returns.
            final CountDownLatch latch = new CountDownLatch(1);
            MainMenuActivity.backgroundExecutor.execute(new RefreshAppListTask(this, latch));
            try {
                latch.await();
            } catch (InterruptedException e) {
                // An interrupt restores the thread's interrupted flag and the method returns
                // without waiting further.
                Thread.currentThread().interrupt();
            }
        }
    }
}
