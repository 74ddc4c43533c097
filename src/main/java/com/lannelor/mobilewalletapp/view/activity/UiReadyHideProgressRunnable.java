/*
 * Hides the main menu's tab layout. UiReadyWaiter posts it to the UI thread as its last step.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.view.View;

class UiReadyHideProgressRunnable implements Runnable {
    final UiReadyWaiter parent;

    UiReadyHideProgressRunnable(UiReadyWaiter parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        MainMenuActivity.instance.tabMenuLayout.setVisibility(View.GONE);
    }
}
