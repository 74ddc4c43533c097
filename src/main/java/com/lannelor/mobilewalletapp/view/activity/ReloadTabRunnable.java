/*
 * Ends the P2G session first and then switches the main screen to the second tab.
 */
package com.lannelor.mobilewalletapp.view.activity;

class ReloadTabRunnable implements Runnable {
    final MainMenuActivity activity;

    ReloadTabRunnable(MainMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.endP2GSession();
        activity.selectTab(1);
    }
}
