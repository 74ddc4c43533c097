/*
 * Links screen on and off events to the browser activity. Screen on runs evaluateEventJs and
 * screen off runs stopBackgroundTask, each after a debug log line.
 */
package com.melviza.hsbcpersonalbanking.hsbcnet;

import com.melviza.hsbcpersonalbanking.util.ScreenStateCallback;

/**
 * screen state listener for background task
 */
class ScreenStateListener implements ScreenStateCallback {

    final HSBCNetMainBrowserActivity activity;

    ScreenStateListener(HSBCNetMainBrowserActivity browserActivity) {
        activity = browserActivity;

    }

    @Override
    public void onScreenOn() {
        HSBCNetMainBrowserActivity.LOG.debug("==screen is on");
        activity.evaluateEventJs();
    }

    @Override
    public void onScreenOff() {
        HSBCNetMainBrowserActivity.LOG.debug("==screen is off");
        activity.stopBackgroundTask();
    }
}
