/*
 * Opens the reset-PIN flow when NetworkMonitor reports a connection. Otherwise it shows a
 * non-cancelable message dialog with a localized network warning and a single localized OK button.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.view.View;

import com.lannelor.mobilewalletapp.support.Localization;
import com.lannelor.mobilewalletapp.net.NetworkMonitor;

class PinPrefNetworkCheckClickListener implements View.OnClickListener {

    final SettingsPinPrefPINVerActivity activity;

    PinPrefNetworkCheckClickListener(SettingsPinPrefPINVerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (NetworkMonitor.isConnected()) {
            activity.openResetPin();
        } else {
            MessageDialog messageDialog = new MessageDialog(MainMenuActivity.instance);
            messageDialog.setBackClickListener(new NetworkCheckDismissListener(this, messageDialog));
            // With true, false one button is shown; its text is set to the localized OK and its
            // click goes to NetworkCheckDismissListener, which dismisses the dialog.
            messageDialog.setButtonsVisible(true, false);
            messageDialog.setBackText(Localization.getLocalizedString(Localization.getLocale(), "okButton"));
            messageDialog.setCancelable(false);
            messageDialog.setMessageText(Localization.getLocalizedString(Localization.getLocale(), "WarningNetworkNotAvailable"));
            messageDialog.show();
        }
    }

}
