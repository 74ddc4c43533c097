package com.lannelor.mobilewalletapp.view.activity;

import android.view.View;

class PipButtonShowTask implements Runnable{

    final PipEngineWaitTask waitTask;

    PipButtonShowTask(PipEngineWaitTask waitTask) {
     this.waitTask = waitTask;
    }

    @Override
    public void run() {
        waitTask.touchListener.activity.mainMenu.homeButton.setVisibility(View.VISIBLE);
        waitTask.touchListener.activity.mainMenu.tabMenuLayout.setVisibility(View.VISIBLE);
        waitTask.touchListener.activity.mainMenu.settingButton.setVisibility(View.VISIBLE);
    } 
}
