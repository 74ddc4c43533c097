/*
 * Install-now button handler that dismisses the dialog, pauses briefly, then passes the stored
 * device-check status and the activity to the navigator's result handling.
 */
package com.melviza.hsbcpersonalbanking.nfc.activities;

import android.app.Activity;
import android.content.DialogInterface;

import com.melviza.hsbcpersonalbanking.nfc.eligibility.DeviceCheckStatus;
import com.melviza.hsbcpersonalbanking.nfc.base.NfcNavigator;

final class InstallNowClickListener implements DialogInterface.OnClickListener {
	final Activity activity;
	final DeviceCheckStatus installInfo;

	InstallNowClickListener(Activity activity, DeviceCheckStatus installInfo) {
		this.activity = activity;
		this.installInfo = installInfo;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		NfcDialogs.LOG.debug("Dialog - onClick installNow()");
		dialog.dismiss();
		// The 100 ms sleep blocks the calling thread, and any exception from it is ignored, so
		// navigation always proceeds.
		try {
			Thread.sleep(100);
		} catch (Exception e) {
		};
		NfcNavigator.handleCheckResult(activity, installInfo);
	}

}
