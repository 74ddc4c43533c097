/*
 * Timer task that CardListUiUpdater schedules once per second; each run only calls postUiUpdate on
 * the activity.
 */
package com.lannelor.mobilewalletapp.view.activity;

import java.util.TimerTask;

class CardListCountdownTask extends TimerTask {

    final CardListUiUpdater updater;

    CardListCountdownTask(CardListUiUpdater updater) {
        this.updater = updater;
    }

    @Override
    public void run() {
        updater.poster.activity.postUiUpdate();
    }

}
