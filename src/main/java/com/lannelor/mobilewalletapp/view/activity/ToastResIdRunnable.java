/*
 * Runnable that shows a toast with the stored string resource and duration on the activity;
 * Android needs it to run on a thread with a Looper, such as the UI thread.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.widget.Toast;

class ToastResIdRunnable implements Runnable {

	final MmppuiActivity activity;
	final int resId;
	final int duration;

	ToastResIdRunnable(MmppuiActivity activity, int resId, int duration) {
		this.activity = activity;
		this.resId = resId;
		this.duration = duration;
	}

	@Override
	public void run() {
		Toast.makeText(activity, resId, duration).show();
	}
}
