/*
 * Timer task that PipTimerStartTask schedules every second; each tick calls postUiUpdate on the
 * card list activity reached through the chain.
 */
package com.lannelor.mobilewalletapp.view.activity;

import java.util.TimerTask;

class PipCountdownTimerTask extends TimerTask {


    final PipTimerStartTask timerStartTask;
    PipCountdownTimerTask(PipTimerStartTask timerStartTask){
        this.timerStartTask = timerStartTask;
    }

    @Override
    public void run() {
        timerStartTask.waitTask.touchListener.activity.postUiUpdate();
    }

}
