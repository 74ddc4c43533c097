/*
 * Timer task that replaces the launch screen with the loading screen, marking it as a first
 * launch. When a push target is present it passes that target on; otherwise it lets the activity
 * add peer payment extras.
 */
package com.melviza.hsbcpersonalbanking.activities;

import android.content.Intent;
import android.os.Bundle;

import java.util.TimerTask;

class LaunchPushTask extends TimerTask {

    final LaunchActivity activity;

    LaunchPushTask(LaunchActivity activity) {
        this.activity = activity;
    }

    public void run() {
        Intent intent = new Intent(this.activity,
                                 LoadingActivity.class);
        // CLEAR_TOP removes any activities above an existing loading screen. NO_ANIMATION together
        // with overridePendingTransition(0, 0) makes the switch without animation.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle extras = new Bundle();
        // The flag is stored as the string "true", not as a boolean, so readers must use
        // getString.
        extras.putString("firstLaunch", String.valueOf( true ));
        LaunchActivity.LOG.debug("==from push:{},{}", this.activity.entityId, this.activity.category);
        // Both category and entityId must be set for the push target to be forwarded. Otherwise
        // handleP2pPayment gets the same bundle before it is attached.
        if(this.activity.category != null && this.activity.entityId != null) {
            extras.putString("category", this.activity.category);
            extras.putString("entityId", this.activity.entityId);
        } else {
            this.activity.handleP2pPayment(extras);
        }

        intent.putExtras(extras);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        this.activity.startActivity(intent);
        this.activity.finish();
        this.activity.overridePendingTransition(0, 0);
    }
}
