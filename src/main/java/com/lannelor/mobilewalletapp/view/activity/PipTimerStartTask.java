package com.lannelor.mobilewalletapp.view.activity;

class PipTimerStartTask implements Runnable {

    final PipEngineWaitTask waitTask;
    PipTimerStartTask(PipEngineWaitTask waitTask){
     this.waitTask = waitTask;
    }

    @Override
    public void run() {
        if (!waitTask.touchListener.activity.stopRequested) {
            waitTask.touchListener.activity.refreshTabMenu();

        }
        if (waitTask.touchListener.activity.paymentActive) {
            waitTask.touchListener.activity.countdownSeconds = 30;
            waitTask.touchListener.activity.countdownTimer.scheduleAtFixedRate(waitTask.touchListener.activity.countdownTask = new PipCountdownTimerTask(
                    this), 0, (long) 1000);
        }
    }

}
