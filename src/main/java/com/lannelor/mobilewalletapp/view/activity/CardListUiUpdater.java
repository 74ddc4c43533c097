/*
 * Runs on the UI thread, flips the activity's pay-pass state, then shows or hides the main menu's
 * home, tab and settings controls to match.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.view.View;

class CardListUiUpdater implements Runnable {

    final CardListUiPoster poster;

    CardListUiUpdater(CardListUiPoster poster) {
        this.poster = poster;
    }

    @Override
    public void run() {
        // Toggles relative to the current value, so two runs return to the starting state;
        // refreshPayPassUi then sees the new value.
        poster.activity.setPayPassEnabled(!poster.activity.payPassEnabled);

        poster.activity.refreshPayPassUi();
        if (poster.activity.payPassEnabled) {// once payment is active, hide home key, tab menu and settings
            poster.activity.mainMenuActivity.homeButton.setVisibility(View.GONE);
            poster.activity.mainMenuActivity.tabMenuLayout.setVisibility(View.GONE);
            poster.activity.mainMenuActivity.settingButton.setVisibility(View.GONE);

            // The countdown restarts at 30, and CardListCountdownTask is scheduled every 1000 ms
            // with no initial delay and kept in payPassTimerTask.
            poster.activity.tickCount = 30;

            poster.activity.timer.scheduleAtFixedRate(poster.activity.payPassTimerTask = new CardListCountdownTask(this), 0,
                    (long) 1000);

        } else {
            poster.activity.mainMenuActivity.homeButton.setVisibility(View.VISIBLE);
            poster.activity.mainMenuActivity.tabMenuLayout.setVisibility(View.VISIBLE);
            poster.activity.mainMenuActivity.settingButton.setVisibility(View.VISIBLE);
        }
    }

}
