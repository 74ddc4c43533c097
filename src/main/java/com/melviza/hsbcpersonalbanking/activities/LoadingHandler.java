/*
 * Main-thread handler for the loading screen that acts on two timer messages. Message 10, posted
 * by CountrySelectorTask, replaces the loading screen with the country selector. Message 11,
 * posted by TermsAcceptedTask, starts the eligibility check.
 */
package com.melviza.hsbcpersonalbanking.activities;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class LoadingHandler extends Handler {
    final LoadingActivity activity;

    LoadingHandler(LoadingActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message message) {
        if(!Thread.currentThread().isInterrupted()) {
            switch(message.what) {
                case 10:
                    Intent intent = new Intent(this.activity, CountrySelectorActivity.class);
                    this.activity.startActivity(intent);
                    this.activity.playBottomTopTransition();
                    // Finishing after startActivity closes the loading screen instead of leaving
                    // it beneath the selector.
                    this.activity.finish();
                    break;
                case 11:
                    LoadingActivity.LOG.debug("@@ T&C just accepted");
                    activity.startEligibilityCheck();
                    break;
                default:
            }
        }

        if(message != null) {
            super.handleMessage(message);
        }

    }
}
