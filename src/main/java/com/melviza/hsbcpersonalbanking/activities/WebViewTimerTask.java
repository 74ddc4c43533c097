package com.melviza.hsbcpersonalbanking.activities;

import java.util.TimerTask;

/**
 * The first page took longer than the configuration's webViewTimer: the web view shows what it has.
 */
class WebViewTimerTask extends TimerTask {

    final MainBrowserActivity activity;

    WebViewTimerTask(MainBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.handler.sendEmptyMessage(21);
    }
}
