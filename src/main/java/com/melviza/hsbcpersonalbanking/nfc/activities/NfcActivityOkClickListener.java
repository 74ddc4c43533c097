/*
 * OK-button handler that dismisses the dialog, waits 100 ms, then runs a page script function
 * named by the stored method name, with no arguments.
 */
package com.melviza.hsbcpersonalbanking.nfc.activities;

import android.app.Activity;
import android.content.DialogInterface;

final class NfcActivityOkClickListener implements DialogInterface.OnClickListener {
	final Activity activity;
	final String methodName;

	NfcActivityOkClickListener(Activity activity, String methodName) {
		this.activity = activity;
		this.methodName = methodName;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		NfcDialogs.LOG.debug("Dialog - onClick ok");
		dialog.dismiss();
		try {
			Thread.sleep(100);
		} catch (Exception e) {
		};
		// For example, methodName "done" runs "done()". For any other activity type, nothing runs
		// in the page and only its class name is logged.
		if (activity instanceof NfcActivity) {
			((NfcActivity) activity).runJavascript(methodName + "()");
		} else {
			NfcDialogs.LOG.debug("Activity is NOT instance of NfcActivity {} ", activity.getClass().getName());
		}
	}

}
