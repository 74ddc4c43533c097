/*
 * Waits on a worker thread until PipEngine stops, then makes the card at the captured index the
 * current application. For a version 0 card it loads that card's transactions and posts
 * CardSwitchUiTask to close the dialog and show the details. For any other version it only closes
 * the progress dialog.
 */
package com.lannelor.mobilewalletapp.view.activity;

import com.lannelor.mobilewalletapp.engine2.PipEngine;
import com.lannelor.mobilewalletapp.config.ConfigStore;

class CardSwitchTask implements Runnable {

    final CardSwitchClickListener owner;
    final int index;

    CardSwitchTask(CardSwitchClickListener owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public void run() {
        // As a do-while, the loop sleeps at least one 250 ms step even when the engine is already
        // idle. An interrupt is only logged, and polling continues.
        do {
            try {
                Thread.sleep(250);
            } catch (InterruptedException e) {
                TransactionCardList.log.error(e.getMessage(), e);
            }
        }
        while (PipEngine.engineRunning) ;
        MainMenuActivity.instance.dismissCounterResetDialog();
        ConfigStore.getInstance().setImei(TransactionCardList.currentApplication.getDescription());
        TransactionCardList.currentApplication = owner.list.adapter.getCardInfo(index);
        if (TransactionCardList.currentApplication.getVersion() == 0) {
            TransactionListActivity.instance.loadCardAndUpdate(owner.list.adapter.getCardInfo(index).getDescription(), owner.list.adapter.getCount());
            TransactionListActivity.instance.runOnUiThread(new CardSwitchUiTask(this));
        } else {
            // a locked card: no transactions to load, only the progress dialog to close
            LoadingDialogUtil.dismissProgress();
        }

    }

}
