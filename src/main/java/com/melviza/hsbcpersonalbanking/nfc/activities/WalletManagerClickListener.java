/*
 * Button handler that dismisses the dialog, waits 100 ms, then starts an activity for a fixed
 * wallet-manager intent action.
 */
package com.melviza.hsbcpersonalbanking.nfc.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

final class WalletManagerClickListener implements DialogInterface.OnClickListener {
	final Activity activity;

	WalletManagerClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		NfcDialogs.LOG.debug("Dialog - onClick NFC()");
		dialog.dismiss();
		try {
			Thread.sleep(100);
		} catch (Exception e) {
		};
		
		// startActivity throws ActivityNotFoundException if no installed app handles this action.
		Intent intent = new Intent("com.samsung.android.WALLET_MANAGER");
		activity.startActivity(intent);
	}

}
