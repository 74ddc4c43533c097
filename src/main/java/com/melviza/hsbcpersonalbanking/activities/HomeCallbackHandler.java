/*
 * Receives task completion callbacks for the home activity; only task code 1 has an effect,
 * clearing the activity's configRequested flag, while every other code is ignored.
 */
package com.melviza.hsbcpersonalbanking.activities;

import com.melviza.hsbcpersonalbanking.callback.ActivityCallback;
import com.melviza.hsbcpersonalbanking.callback.CallbackTask;

/**
 * The callback handler class for the home activity.
 */
class HomeCallbackHandler implements ActivityCallback {

	final HomeActivity activity;
	
	HomeCallbackHandler(HomeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleCallback(CallbackTask task, int taskCode) {
		switch (taskCode) {
		case 1:
		  activity.configRequested = false;
			break;
		default:
			break;
		}
	}
}
