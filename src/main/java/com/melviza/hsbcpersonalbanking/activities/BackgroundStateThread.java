package com.melviza.hsbcpersonalbanking.activities;

/**
 * After the page switched the navigation off and on again, the menu's swipe gestures come back after a while
 * (longer the first time).
 */
class BackgroundStateThread extends Thread {

    final MainBrowserActivity activity;

    BackgroundStateThread(MainBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            synchronized (activity) {
                if (activity.flagTrue) {
                    Thread.sleep(2000);
                    activity.flagTrue = false;
                } else {
                    Thread.sleep(1000);
                }
                activity.touchActive = true;
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
