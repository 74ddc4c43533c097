/*
 * Clears the eligibility-pending flag and sets the splash layout to GONE, which also frees its
 * layout space.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.view.View;

/**
 * Hides splash screen
 */
class HideProgressRunnable implements Runnable {
    final MainMenuActivity activity;

    HideProgressRunnable(MainMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.setEligibilityPending(false);
        activity.splashLayout.setVisibility(View.GONE);
    }
}
