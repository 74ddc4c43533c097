package com.lannelor.mobilewalletapp.view.activity;

import android.app.Activity;

import com.lannelor.mobilewalletapp.support.Localization;

class OkDialogShower implements Runnable {

	final MmppuiActivity activity;
	final Activity host;
	final String message;

	OkDialogShower(MmppuiActivity activity, Activity host, String message) {
		this.activity = activity;
		this.host = host;
		this.message = message;
	}

	@Override
	public void run() {
		activity.messageDialog = new MessageDialog(host);
		activity.messageDialog.setButtons(true, false);
		activity.messageDialog.setOnOkClickListener(new OkDialogClickListener(this));
		activity.messageDialog.setCancelable(false);
		activity.messageDialog.setOkText(Localization.getLocalizedString(
				Localization.getLocale(), "okButton"));
		activity.messageDialog.setMessage(message);
		activity.messageDialog.show();
	}
}
