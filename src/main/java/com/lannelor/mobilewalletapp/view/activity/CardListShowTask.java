package com.lannelor.mobilewalletapp.view.activity;

import android.view.View;

class CardListShowTask implements Runnable {

    final CardListActivity activity;

    CardListShowTask(CardListActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        activity.mainMenu.homeButton.setVisibility(View.VISIBLE);
        activity.mainMenu.tabMenuLayout.setVisibility(View.VISIBLE);
        activity.mainMenu.settingButton.setVisibility(View.VISIBLE);
        activity.refreshCardList();
    }
}
