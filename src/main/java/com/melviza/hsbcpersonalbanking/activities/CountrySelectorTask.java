/*
 * Timer task that posts message 10 to the loading activity's handler, where LoadingHandler opens
 * the country selector on the main thread.
 */
package com.melviza.hsbcpersonalbanking.activities;

import java.util.TimerTask;

class CountrySelectorTask extends TimerTask {

    final LoadingActivity activity;

    CountrySelectorTask(LoadingActivity activity) {
        this.activity = activity;
    }

    public void run() {
        this.activity.handler.sendEmptyMessage(10);
    }
}
