/*
 * Runs off the UI thread and polls every 250 ms until PipEngine reports that it has stopped. After
 * that it closes the counter-reset dialog, refreshes the card view, pushes the PIN verification
 * fragment and then posts the hiding of the tab menu to the UI thread.
 */
package com.lannelor.mobilewalletapp.view.activity;

import com.lannelor.mobilewalletapp.engine2.PipEngine;

class UiReadyWaiter implements Runnable {
    final TransactionListActivity activity;

    UiReadyWaiter(TransactionListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Wait until the engine has stopped
        while (PipEngine.engineRunning) {
            // An interrupt is only logged, so the loop ends only when engineRunning becomes false.
            try {
                Thread.sleep(250);
            } catch (InterruptedException e) {
                TransactionListActivity.log.error(e.getMessage(), e);
            }
        }
        MainMenuActivity.instance.dismissCounterResetDialog();
        activity.refreshCardView();
        TransactionListActivity.pushFragment(activity.pinVerFragment);
        // Posted last, so the tab menu is hidden only after the fragment has been pushed.
        MainMenuActivity.instance.runOnUiThread(new UiReadyHideProgressRunnable(this));
    }
}
