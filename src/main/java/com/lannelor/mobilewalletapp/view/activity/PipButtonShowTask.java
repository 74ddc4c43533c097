/*
 * UI-thread task that PipEngineWaitTask posts when pay-pass was on before its toggle; it makes the
 * main menu's home, tab and settings controls visible again.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.view.View;

class PipButtonShowTask implements Runnable{

    final PipEngineWaitTask waitTask;

    PipButtonShowTask(PipEngineWaitTask waitTask) {
     this.waitTask = waitTask;
    }

    @Override
    public void run() {
        waitTask.touchListener.activity.mainMenuActivity.homeButton.setVisibility(View.VISIBLE);
        waitTask.touchListener.activity.mainMenuActivity.tabMenuLayout.setVisibility(View.VISIBLE);
        waitTask.touchListener.activity.mainMenuActivity.settingButton.setVisibility(View.VISIBLE);
    } 
}
