package com.melviza.hsbcpersonalbanking.activities;

import java.util.TimerTask;

/**
 * The new-message popup's time is up: it closes on the screen's thread.
 */
class AlertDismissTask extends TimerTask {

    final MainBrowserActivity activity;

    AlertDismissTask(MainBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.handler.sendEmptyMessage(MainHandler.MSG_DISMISS_ALERT);
    }
}
