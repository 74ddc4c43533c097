/*
 * Handles the PIN reset submit button. With a network connection the reset starts on the main
 * menu. Without one, a non-cancelable warning dialog is shown, with its labels taken from
 * Localization for the current locale.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.view.View;

import com.lannelor.mobilewalletapp.support.Localization;
import com.lannelor.mobilewalletapp.net.NetworkMonitor;

class SubmitButtonClickListener implements View.OnClickListener {
    final TransactionListPINVerActivity activity;

    SubmitButtonClickListener(TransactionListPINVerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (NetworkMonitor.isConnected()) {
            activity.resetPinOnMainMenu();
            return;
        }
        // The dialog is attached to the main menu activity, not to the PIN screen.
        MessageDialog dialog = new MessageDialog(MainMenuActivity.instance);
        dialog.setBackClickListener(new SubmitButtonDismissListener(this, dialog));
        dialog.setButtonsVisible(true, false);
        dialog.setBackText(Localization.getLocalizedString(Localization.getLocale(), "okButton"));
        // Because the dialog cannot be cancelled, the back button with SubmitButtonDismissListener
        // is the only way to close it.
        dialog.setCancelable(false);
        dialog.setMessageText(Localization.getLocalizedString(Localization.getLocale(), "WarningNetworkNotAvailable"));
        dialog.show();
    }
}
