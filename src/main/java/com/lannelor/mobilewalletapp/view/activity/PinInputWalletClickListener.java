/*
 * Opens P2G from the PIN input screen only when NetworkMonitor reports a connection. Without a
 * connection it shows a localized warning dialog with one OK button instead.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.view.View;

import com.lannelor.mobilewalletapp.net.NetworkMonitor;
import com.lannelor.mobilewalletapp.support.Localization;

class PinInputWalletClickListener implements View.OnClickListener {

    final PinInputWalletActivity owner;

    PinInputWalletClickListener(PinInputWalletActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        if (NetworkMonitor.isConnected()) {
            owner.openP2G();
        } else {
            // The dialog is built on the main menu's static instance rather than the owner. It is
            // made non-cancelable, so only its OK listener, NetworkWarningDismissListener, closes
            // it.
            final MessageDialog messageDialog = new MessageDialog(MainMenuActivity.instance);
            messageDialog.setBackClickListener(new NetworkWarningDismissListener(this, messageDialog));
            messageDialog.setButtonsVisible(true, false);
            messageDialog.setBackText(Localization.getLocalizedString(Localization.getLocale(), "okButton"));
            messageDialog.setCancelable(false);
            messageDialog.setMessageText(Localization.getLocalizedString(Localization.getLocale(), "WarningNetworkNotAvailable"));
            messageDialog.show();
        }
    }
}
