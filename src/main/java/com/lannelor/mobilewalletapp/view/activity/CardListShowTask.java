/*
 * Makes the main menu's home button, tab menu and settings button visible, then refreshes the
 * activity's gallery. Since it changes views, it has to run on the UI thread.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.view.View;

class CardListShowTask implements Runnable {

    final CardListActivity activity;

    CardListShowTask(CardListActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        activity.mainMenuActivity.homeButton.setVisibility(View.VISIBLE);
        activity.mainMenuActivity.tabMenuLayout.setVisibility(View.VISIBLE);
        activity.mainMenuActivity.settingButton.setVisibility(View.VISIBLE);
        activity.refreshGallery();
    }
}
