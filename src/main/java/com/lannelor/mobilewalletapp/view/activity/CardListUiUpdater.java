package com.lannelor.mobilewalletapp.view.activity;

import android.view.View;

class CardListUiUpdater implements Runnable {

    final CardListUiPoster poster;

    CardListUiUpdater(CardListUiPoster poster) {
        this.poster = poster;
    }

    @Override
    public void run() {
        CardListActivity.setPaymentActive(poster.activity, !poster.activity.paymentActive);

        poster.activity.refreshTabMenu();
        if (poster.activity.paymentActive) {// once payment is active, hide home key, tab menu and settings
            poster.activity.mainMenu.homeButton.setVisibility(View.GONE);
            poster.activity.mainMenu.tabMenuLayout.setVisibility(View.GONE);
            poster.activity.mainMenu.settingButton.setVisibility(View.GONE);

            poster.activity.countdownSeconds = 30;

            poster.activity.countdownTimer.scheduleAtFixedRate(poster.activity.countdownTask = new CardListCountdownTask(this), 0,
                    (long) 1000);

        } else {
            poster.activity.mainMenu.homeButton.setVisibility(View.VISIBLE);
            poster.activity.mainMenu.tabMenuLayout.setVisibility(View.VISIBLE);
            poster.activity.mainMenu.settingButton.setVisibility(View.VISIBLE);
        }
    }

}
