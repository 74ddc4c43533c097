/*
 * On a refresh tap, shows a progress dialog and stops the counter reset. If PipEngine is still
 * running, it also shows the counter-reset dialog. The waiting and reloading are handed to
 * PollingWaitTask on a new thread so the click handler returns at once.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.view.View;

import com.lannelor.mobilewalletapp.engine2.PipEngine;

class CardListRefreshClickListener implements View.OnClickListener {

    final TransactionCardList list;

    CardListRefreshClickListener(TransactionCardList list) {
        this.list = list;
    }

    @Override
    public void onClick(View v) {
        LoadingDialogUtil.showProgress(list.getActivity(), "");
        MainMenuActivity.stopCounterReset();
        if(PipEngine.engineRunning) {
            MainMenuActivity.instance.showCounterResetDialog();
        }

        new Thread(new PollingWaitTask(this)).start();
    }

}
