/*
 * Action-button handler of the unlock progress dialog. It clears the aid, sets the progress time
 * to -1 so no further checks start, and dismisses the dialog.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.view.View;

class UnlockDialogDismissListener implements View.OnClickListener {
    final UnlockCountdownTask parent;

    UnlockDialogDismissListener(UnlockCountdownTask parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        parent.parent.activity.activeAid = "";
        parent.parent.activity.unlockProgressTime = -1;
        parent.parent.activity.extraDialog.dismiss();
    }
}
