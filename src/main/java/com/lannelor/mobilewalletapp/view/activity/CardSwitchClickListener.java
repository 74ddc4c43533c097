/*
 * Handles the switch-card tap like the refresh tap. It reads list.position at click time and
 * passes it to CardSwitchTask, so a selection made after the tap does not change which card gets
 * loaded.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.view.View;

import com.lannelor.mobilewalletapp.engine2.PipEngine;

class CardSwitchClickListener implements View.OnClickListener {

    final TransactionCardList list;

    CardSwitchClickListener(TransactionCardList list) {
        this.list = list;
    }
    @Override
    public void onClick(View v) {
        LoadingDialogUtil.showProgress(list.getActivity(), "");
        MainMenuActivity.stopCounterReset();
        if(PipEngine.engineRunning) {
            MainMenuActivity.instance.showCounterResetDialog();
        }

        int index = list.position;
        new Thread(new CardSwitchTask(this, index)).start();
    }

}
