/*
 * Runs the pay-pass toggle on the card list by flipping the enabled flag on the object two `owner`
 * links up and redrawing its UI. It then shows or hides the main menu's home button, tab menu and
 * settings button to match. Turning it on also starts a repeating countdown task on that object's
 * shared timer.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.view.View;

class CardListRefreshRunnable implements Runnable {
    final CardListRunnable owner;

    CardListRefreshRunnable(CardListRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Reaches through `owner.owner` to the object that holds the pay-pass state, the timer and
        // the main menu activity.
        this.owner.owner.setPayPassEnabled(!this.owner.owner.payPassEnabled);
        this.owner.owner.refreshPayPassUi();
        // Branches on `payPassEnabled` as read after `setPayPassEnabled` and `refreshPayPassUi`
        // have run.
        if (this.owner.owner.payPassEnabled) {
            this.owner.owner.mainMenuActivity.homeButton.setVisibility(View.GONE);
            this.owner.owner.mainMenuActivity.tabMenuLayout.setVisibility(View.GONE);
            this.owner.owner.mainMenuActivity.settingButton.setVisibility(View.GONE);
            // Count down from 30, ticking once per second
            this.owner.owner.tickCount = 30;
            this.owner.owner.payPassTimerTask = new SessionTimeoutTask(this);
            // The zero delay runs the first tick at once, then every 1000 ms.
            this.owner.owner.timer.scheduleAtFixedRate(this.owner.owner.payPassTimerTask, 0L, 1000L);
            return;
        }
        this.owner.owner.mainMenuActivity.homeButton.setVisibility(View.VISIBLE);
        this.owner.owner.mainMenuActivity.tabMenuLayout.setVisibility(View.VISIBLE);
        this.owner.owner.mainMenuActivity.settingButton.setVisibility(View.VISIBLE);
    }
}
