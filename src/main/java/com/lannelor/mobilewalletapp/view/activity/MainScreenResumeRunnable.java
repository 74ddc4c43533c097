/*
 * Wraps endP2GSession in a Runnable, so the call can be posted to a thread or handler.
 */
package com.lannelor.mobilewalletapp.view.activity;

/**
 * Ends the P2G session
 */
class MainScreenResumeRunnable implements Runnable {
    final MainMenuActivity activity;

    MainScreenResumeRunnable(MainMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.endP2GSession();
    }
}
