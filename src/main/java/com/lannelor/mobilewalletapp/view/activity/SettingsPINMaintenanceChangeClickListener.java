/*
 * Starts the PIN change web flow from PIN maintenance when the network is up. It pushes a web view
 * fragment created with action 2 and switches the main menu into its P2G view state. Offline, it
 * shows a one-button warning dialog instead.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.os.Bundle;
import android.view.View;

import com.lannelor.mobilewalletapp.support.Localization;
import com.lannelor.mobilewalletapp.net.NetworkMonitor;

class SettingsPINMaintenanceChangeClickListener implements View.OnClickListener {
    final SettingsPINMaintenanceActivity activity;

    SettingsPINMaintenanceChangeClickListener(SettingsPINMaintenanceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (NetworkMonitor.isConnected()) {
            Bundle args = new Bundle();
            // The action code is handed to `createWebViewFragment` in the bundle.
            args.putInt("action", 2);
            this.activity.createWebViewFragment(args);
            // Uses the `webViewFragment` field set by the line above.
            MainMenuActivity.pushFragment(this.activity.webViewFragment);
            this.activity.mainActivity.isP2GViewActive = true;
            this.activity.mainActivity.updateP2GVisibility();
            // Saves the current `settingState` so it can be restored when the P2G flow ends.
            this.activity.mainActivity.resetPinP2GState = this.activity.mainActivity.settingState;
            this.activity.mainActivity.backButton.setPadding(7, 0, 0, 0);
            // The leading space and the 7-pixel left padding offset the label text; the button is
            // then hidden anyway, with home shown in its place.
            this.activity.mainActivity.backButton.setText(" " + Localization.getLocalizedString(Localization.getLocale(), "backButton"));
            this.activity.mainActivity.backButton.setVisibility(View.GONE);
            this.activity.mainActivity.homeButton.setVisibility(View.VISIBLE);
            return;
        }
        MessageDialog dialog = new MessageDialog(MainMenuActivity.instance);
        dialog.setBackClickListener(new SettingsPINMaintenanceDismissListener(this, dialog));
        // Only the back button is shown, and it is labelled as OK.
        dialog.setButtonsVisible(true, false);
        dialog.setBackText(Localization.getLocalizedString(Localization.getLocale(), "okButton"));
        dialog.setCancelable(false);
        dialog.setMessageText(Localization.getLocalizedString(Localization.getLocale(), "WarningNetworkNotAvailable"));
        dialog.show();
    }
}
