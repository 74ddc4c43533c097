/*
 * Holds an alert's context, title and message, and hands the dialog work to the activity's UI
 * thread through AlertDialogRunnable.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.app.Activity;

class AlertRunnable implements Runnable {

	final MmppuiActivity activity;
	final Activity context;
	final String title;
	final String message;

	AlertRunnable(MmppuiActivity activity, Activity context, String title, String message) {
		this.activity = activity;
		this.context = context;
		this.title = title;
		this.message = message;
	}

	@Override
	public void run() {
		// Any exception from posting is swallowed, so a failed post shows nothing and reports
		// nothing.
		try {
			activity.runOnUiThread(new AlertDialogRunnable(this));
		} catch (Exception e) {
		}
	}
}
