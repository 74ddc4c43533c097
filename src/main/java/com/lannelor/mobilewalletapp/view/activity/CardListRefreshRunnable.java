package com.lannelor.mobilewalletapp.view.activity;

import android.view.View;

class CardListRefreshRunnable implements Runnable {
    final CardListRunnable owner;

    CardListRefreshRunnable(CardListRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.owner.setTabHidden(!this.owner.owner.tabHidden);
        this.owner.owner.refreshTabs();
        if (this.owner.owner.tabHidden) {
            this.owner.owner.mainMenu.homeButton.setVisibility(View.GONE);
            this.owner.owner.mainMenu.tabMenuLayout.setVisibility(View.GONE);
            this.owner.owner.mainMenu.settingButton.setVisibility(View.GONE);
            // Count down from 30, ticking once per second
            this.owner.owner.countdown = 30;
            this.owner.owner.sessionTask = new SessionTimeoutTask(this);
            this.owner.owner.timer.scheduleAtFixedRate(this.owner.owner.sessionTask, 0L, 1000L);
            return;
        }
        this.owner.owner.mainMenu.homeButton.setVisibility(View.VISIBLE);
        this.owner.owner.mainMenu.tabMenuLayout.setVisibility(View.VISIBLE);
        this.owner.owner.mainMenu.settingButton.setVisibility(View.VISIBLE);
    }
}
