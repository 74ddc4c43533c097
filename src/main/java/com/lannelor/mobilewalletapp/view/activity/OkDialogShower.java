/*
 * Runnable that builds a non-cancelable MessageDialog on the host showing the message, with
 * setButtonsVisible(true, false). Its back button reads the localized "okButton" text and, through
 * OkDialogClickListener, closes both the dialog and the activity.
 */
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
		// Stored on the activity before the listener is attached, because OkDialogClickListener
		// dismisses the dialog through this field.
		activity.dialog = new MessageDialog(host);
		activity.dialog.setButtonsVisible(true, false);
		activity.dialog.setBackClickListener(new OkDialogClickListener(this));
		// Not cancelable, so the back key cannot close it; the button's listener is what ends it.
		activity.dialog.setCancelable(false);
		activity.dialog.setBackText(Localization.getLocalizedString(
				Localization.getLocale(), "okButton"));
		activity.dialog.setMessageText(message);
		activity.dialog.show();
	}
}
