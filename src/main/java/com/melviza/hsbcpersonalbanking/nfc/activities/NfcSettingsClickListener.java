/*
 * Button handler that closes the dialog, pauses 100 ms on the calling thread, then opens the
 * system NFC settings screen from the stored activity.
 */
package com.melviza.hsbcpersonalbanking.nfc.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

final class NfcSettingsClickListener implements DialogInterface.OnClickListener {
	final Activity activity;

	NfcSettingsClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		NfcDialogs.LOG.debug("Dialog - onClick NFC()");
		dialog.dismiss();
		// Exceptions from the sleep are discarded, so the settings screen opens in every case.
		try {
			Thread.sleep(100);
		} catch (Exception e) {
		};
		Intent intent = new Intent(Settings.ACTION_NFC_SETTINGS);
		activity.startActivity(intent);
	}

}
