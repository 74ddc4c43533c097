package com.melviza.hsbcpersonalbanking.activities;

import com.melviza.hsbcpersonalbanking.util.ScreenStateCallback;

/**
 * The screen turns off: the session countdowns stop running out loud; on again: a countdown that ended
 * meanwhile runs its script.
 */
class OrientationListener implements ScreenStateCallback {

    final MainBrowserActivity activity;

    OrientationListener(MainBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScreenOn() {
        activity.runPendingEventJs();
    }

    @Override
    public void onScreenOff() {
        activity.stopEventListener();
    }
}
