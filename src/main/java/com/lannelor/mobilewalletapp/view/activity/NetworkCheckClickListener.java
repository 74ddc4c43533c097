package com.lannelor.mobilewalletapp.view.activity;

import android.view.View;

import com.lannelor.mobilewalletapp.support.Localization;
import com.lannelor.mobilewalletapp.net.NetworkMonitor;

class NetworkCheckClickListener implements View.OnClickListener {
	final CardListPinVerFragment f;

	NetworkCheckClickListener(CardListPinVerFragment f2) {
		f = f2;
	}

	@Override
	public void onClick(View v) {
		// check network connection
		boolean networkAvailable = NetworkMonitor.isConnected();
		if (networkAvailable) {
			f.openForgotPin();
		} else {
			final MessageDialog md = new MessageDialog(
					MainMenuActivity.instance);
			md.setBackClickListener(new DialogDismissListener(this, md));
			md.setButtonsVisible(true, false);
			md.setBackText(Localization.getLocalizedString(Localization.getLocale(), "okButton"));
			md.setCancelable(false);
			md.setMessageText(Localization.getLocalizedString(Localization.getLocale(),
					"WarningNetworkNotAvailable"));
			md.show();
		}
	}
}
