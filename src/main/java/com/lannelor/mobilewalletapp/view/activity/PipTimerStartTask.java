/*
 * UI-thread step after the engine wait: it refreshes the pay-pass UI unless a stop is pending, and
 * while pay-pass is on it resets tickCount to 30 and schedules the per-second countdown.
 */
package com.lannelor.mobilewalletapp.view.activity;

class PipTimerStartTask implements Runnable {

    final PipEngineWaitTask waitTask;
    PipTimerStartTask(PipEngineWaitTask waitTask){
     this.waitTask = waitTask;
    }

    @Override
    public void run() {
        if (!waitTask.touchListener.activity.pendingStop) {
            waitTask.touchListener.activity.refreshPayPassUi();

        }
        if (waitTask.touchListener.activity.payPassEnabled) {
            waitTask.touchListener.activity.tickCount = 30;
            waitTask.touchListener.activity.timer.scheduleAtFixedRate(waitTask.touchListener.activity.payPassTimerTask = new PipCountdownTimerTask(
                    this), 0, (long) 1000);
        }
    }

}
