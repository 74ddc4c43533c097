/*
 * OK handler of the logout dialog, with the outcome chosen by the activity's logoutPending flag.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.view.View;
import com.lannelor.mobilewalletapp.utils.ButtonNames;
import com.lannelor.mobilewalletapp.view.SharedValueNotifier;
import com.lannelor.mobilewalletapp.AnimResources;

/**
 * Handles logout confirmation
 */
class LogoutConfirmListener implements View.OnClickListener {
    final LogoutDialogRunnable parent;

    LogoutConfirmListener(LogoutDialogRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        // When a logout is pending, this branch clears the flag and closes the dialog. It stores
        // the home button as the shared value, finishes the main activity and plays the left-right
        // page transition.
        if (parent.activity.logoutPending == true) {
            parent.activity.logoutPending = false;
            MainMenuActivity.networkDialog.dismiss();
            SharedValueNotifier.setSharedValue(ButtonNames.HOME_BUTTON);
            MainMenuActivity.instance.finish();
            MainMenuActivity.instance.overridePendingTransition(AnimResources.page_in_leftright, AnimResources.page_out_leftright);
        } else {
            parent.activity.endP2GSession();
            MainMenuActivity.networkDialog.dismiss();
        }
    }
}
