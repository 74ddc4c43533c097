/*
 * Back handler of the logout dialog: clears a pending logout flag and dismisses the shared network
 * dialog without ending the P2G session.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.view.View;

class LogoutCancelListener implements View.OnClickListener {
    final LogoutDialogRunnable parent;

    LogoutCancelListener(LogoutDialogRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        if (parent.activity.logoutPending == true) {
            parent.activity.logoutPending = false;
        }
        MainMenuActivity.networkDialog.dismiss();
    }
}
