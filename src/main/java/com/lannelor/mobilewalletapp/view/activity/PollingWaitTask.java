/*
 * Worker-thread body of the refresh tap: polls every 250 ms until PipEngine stops, then closes the
 * counter-reset dialog. For a version 0 current card it reloads transactions for the IMEI value
 * stored in ConfigStore and posts HideLoadingUiTask; otherwise it only closes the progress dialog.
 */
package com.lannelor.mobilewalletapp.view.activity;

import com.lannelor.mobilewalletapp.engine2.PipEngine;
import com.lannelor.mobilewalletapp.config.ConfigStore;

class PollingWaitTask implements Runnable {

    final CardListRefreshClickListener clickListener;

    PollingWaitTask(CardListRefreshClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void run() {
        do {
            try {
                Thread.sleep(250);
            } catch (InterruptedException e) {
                TransactionCardList.log.error(e.getMessage(), e);
            }
        }
        while(PipEngine.engineRunning);
        MainMenuActivity.instance.dismissCounterResetDialog();
        // currentApplication must already be set by a selection. It is read after the wait, so a
        // selection made during the wait is the one used.
        if (TransactionCardList.currentApplication.getVersion() == 0) {
            String imei = ConfigStore.getInstance().getImei();
            TransactionListActivity.instance.loadCardAndUpdate(imei, clickListener.list.adapter.getCount());
            TransactionListActivity.instance.runOnUiThread(new HideLoadingUiTask(this));
        } else {
            // a locked card: no transactions to load, only the progress dialog to close
            LoadingDialogUtil.dismissProgress();
        }
    }

}
