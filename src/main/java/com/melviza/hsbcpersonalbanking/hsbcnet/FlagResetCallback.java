/*
 * Activity callback that clears the home activity's configLoaded flag when i is 1; other values of
 * i and the task argument are ignored.
 */
package com.melviza.hsbcpersonalbanking.hsbcnet;

import com.melviza.hsbcpersonalbanking.callback.ActivityCallback;
import com.melviza.hsbcpersonalbanking.callback.CallbackTask;

class FlagResetCallback implements ActivityCallback {
	final HSBCNetHomeActivity activity;

	FlagResetCallback(HSBCNetHomeActivity homenetactivity) {
		super();
		activity = homenetactivity;
	}

	@Override
	public void handleCallback(CallbackTask retcallbacktask, int i) {
		if (i == 1)
			activity.configLoaded = false;
	}
}
