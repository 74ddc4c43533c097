/*
 * Dialog button handler that dismisses the dialog, then hands the flag given at construction to
 * the activity's counter-reset check.
 */
package com.melviza.hsbcpersonalbanking.nfc.activities;

import android.app.Activity;
import android.content.DialogInterface;

final class ActivityFlagRetryClickListener implements DialogInterface.OnClickListener {

	final Activity activity;
	final boolean flag;

	ActivityFlagRetryClickListener(Activity activity, boolean flag) {
		this.activity = activity;
		this.flag = flag;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		NfcDialogs.LOG.debug("Dialog - onClick()");
		// Dismissal happens before the callback runs, and the activity must implement
		// NfcActivityCallbacks or the cast throws ClassCastException.
		dialog.dismiss();

		((NfcActivityCallbacks) activity).checkCounterReset(flag);
		
	}

}
