/*
 * Polls on a worker thread every 250 ms until PipEngine stops. It then closes the counter-reset
 * dialog, refreshes the card view, pushes the PIN fragment and posts HideProgressTask to the UI
 * thread.
 */
package com.lannelor.mobilewalletapp.view.activity;

import com.lannelor.mobilewalletapp.engine2.PipEngine;

class TransactionLoadTask implements Runnable {

    final TransactionListActivity activity;

    TransactionLoadTask(TransactionListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // A plain while loop: unlike the refresh and switch tasks, it does not sleep when the
        // engine is already idle.
        while(PipEngine.engineRunning) {
            try {
                Thread.sleep(250);
            } catch (InterruptedException e) {
                TransactionListActivity.log.error(e.getMessage(), e);
            }
        }
        MainMenuActivity.instance.dismissCounterResetDialog();
        activity.refreshCardView();
        TransactionListActivity.pushFragment(activity.pinVerFragment);
        MainMenuActivity.instance.runOnUiThread(new HideProgressTask(this));
    }

}
