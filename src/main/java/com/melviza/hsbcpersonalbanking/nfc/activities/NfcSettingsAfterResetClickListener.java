/*
 * Button handler that dismisses the dialog, shuts down the secure element, waits 100 ms and then
 * opens the system NFC settings screen.
 */
package com.melviza.hsbcpersonalbanking.nfc.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.melviza.hsbcpersonalbanking.nfc.wrapper.NfcSeWrapper;

final class NfcSettingsAfterResetClickListener implements DialogInterface.OnClickListener {
	final Activity activity;

	NfcSettingsAfterResetClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		NfcDialogs.LOG.debug("Dialog - onClick NFC()");
		dialog.dismiss();
		// shutdownSe runs before the pause, so the secure element is already stopped when the
		// settings screen opens.
		NfcSeWrapper.shutdownSe();
		try {
			Thread.sleep(100);
		} catch (Exception e) {
			return;
		} finally {
                    // the settings screen is opened even when the sleep is interrupted
                    Intent intent = new Intent(Settings.ACTION_NFC_SETTINGS);
                    activity.startActivity(intent);
                }
		
	}

}
