/*
 * Default OK handler of the timeout dialog. It sets userInteracted, which UnlockTimerCallback
 * turns into a timer reset or a restart, and dismisses the dialog.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.view.View;

class TimeoutDialogOkListener implements View.OnClickListener {
    final TimeoutDialogShower parent;

    TimeoutDialogOkListener(TimeoutDialogShower parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        parent.parent.activity.userInteracted = true;
        MainMenuActivity.timeoutDialog.dismiss();
    }
}
