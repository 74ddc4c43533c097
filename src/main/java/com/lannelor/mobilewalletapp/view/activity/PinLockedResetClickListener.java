/*
 * Starts the PIN reset journey from the locked page when NetworkMonitor reports a connection.
 * Without a connection it shows a non-cancelable warning with one OK button. Before starting the
 * journey, it may set the main menu's shared verPinState.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.view.View;

import com.lannelor.mobilewalletapp.net.NetworkMonitor;
import com.lannelor.mobilewalletapp.support.Localization;

class PinLockedResetClickListener implements View.OnClickListener {

    final PinLockedFragment owner;

    PinLockedResetClickListener(PinLockedFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        if (NetworkMonitor.isConnected()) {
            // verPinState is set to 2 only when the settings flow, the reset-PIN flow and the
            // reset from the transaction list are all inactive. PinResetRunnable treats a value
            // above 1 as the case for showPinFragment.
            if ((MainMenuActivity.instance.settingState <= 0) && (owner.mainActivity.resetPinState <= 0) && (!owner.mainActivity.resetPinFromTxListState)) {
                MainMenuActivity.instance.verPinState = 2;
            }

            PinLockedFragment.logger.debug("@@ reset now button clicked - verPinState? {}", Integer.valueOf(MainMenuActivity.instance.verPinState));

            owner.startPinResetJourney();
        } else {
            // The OK button is wired to ResetNetworkWarningDismissListener, which only dismisses
            // this dialog.
            final MessageDialog messageDialog = new MessageDialog(MainMenuActivity.instance);
            messageDialog.setBackClickListener(new ResetNetworkWarningDismissListener(this, messageDialog));
            messageDialog.setButtonsVisible(true, false);
            messageDialog.setBackText(Localization.getLocalizedString(Localization.getLocale(), "okButton"));
            messageDialog.setCancelable(false);
            messageDialog.setMessageText(Localization.getLocalizedString(Localization.getLocale(), "WarningNetworkNotAvailable"));
            messageDialog.show();
        }
    }
}
