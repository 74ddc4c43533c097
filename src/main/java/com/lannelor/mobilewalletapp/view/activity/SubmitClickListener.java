/*
 * Handles submit on the passcode change screen. In mode 3, it opens the passcode reset page if the
 * network is connected, otherwise it shows a warning dialog. With no SIM manager, or outside mode
 * 3, it calls awaitSimAndCheckBlock instead.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.view.View;

import com.lannelor.mobilewalletapp.support.Localization;
import com.lannelor.mobilewalletapp.net.NetworkMonitor;

class SubmitClickListener implements View.OnClickListener {
    final SettingsPinChangeActivity activity;

    SubmitClickListener(SettingsPinChangeActivity activity) {
        this.activity = activity;
	}


	@Override
	public void onClick(View v) {
        if (activity.sim!=null && activity.sim.isMode3()){
				if (NetworkMonitor.isConnected()) {
					activity.openPinResetPage();
				}else{
					MessageDialog dialog = new MessageDialog(MainMenuActivity.instance);
					dialog.setBackClickListener(new DismissDialogListener(this, dialog));
					// Only the first button is shown, with the localized okButton label and
					// DismissDialogListener as its handler; the dialog is made non-cancelable.
					dialog.setButtonsVisible(true, false);
					dialog.setBackText(Localization.getLocalizedString(Localization
			                .getLocale(), "okButton"));
					dialog.setCancelable(false);
					dialog.setMessageText(Localization.getLocalizedString(Localization
			                .getLocale(), "WarningNetworkNotAvailable"));
					dialog.show();
				}
		}else{
			activity.awaitSimAndCheckBlock();
		}		
	}

}
