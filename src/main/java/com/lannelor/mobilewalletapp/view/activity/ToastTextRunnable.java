/*
 * Runnable that shows a toast with the stored text and duration on the activity; Android needs it
 * to run on a thread with a Looper, such as the UI thread.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.widget.Toast;

class ToastTextRunnable implements Runnable {

	final MmppuiActivity activity;
	final String text;
	final int duration;

	ToastTextRunnable(MmppuiActivity activity, String text, int duration) {
		this.activity = activity;
		this.text = text;
		this.duration = duration;
	}

	@Override
	public void run() {
		Toast.makeText(activity, text, duration).show();
	}
}
