/*
 * Handles the confirm button of a dialog on the card list screen by closing the dialog and then
 * acting as if the main menu button had been pressed.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.content.DialogInterface;

class ConfirmDialogClickListener implements DialogInterface.OnClickListener {
    final CardListActivity activity;

    ConfirmDialogClickListener(CardListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        CardListActivity.log.debug("Dialog - onClick()");
        dialog.dismiss();
        // callOnClick runs the menu button's own click listener, so the dialog returns to whatever
        // that listener opens.
        activity.mainMenuActivity.menuButton.callOnClick();
    }
}
