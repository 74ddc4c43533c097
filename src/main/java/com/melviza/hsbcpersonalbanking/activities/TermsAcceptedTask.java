/*
 * Timer task that posts message 11 to the loading handler, which starts the eligibility check on
 * the main thread.
 */
package com.melviza.hsbcpersonalbanking.activities;

import java.util.TimerTask;

class TermsAcceptedTask extends TimerTask {

    final LoadingActivity activity;

    TermsAcceptedTask(LoadingActivity activity) {
        this.activity = activity;
    }

    public void run() {
        this.activity.handler.sendEmptyMessage(11);
    }
}
