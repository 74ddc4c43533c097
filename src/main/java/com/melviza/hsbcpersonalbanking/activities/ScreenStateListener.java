package com.melviza.hsbcpersonalbanking.activities;

import com.melviza.hsbcpersonalbanking.util.ScreenStateCallback;

/**
 * Listens to the screen state change events.
 */
class ScreenStateListener implements ScreenStateCallback {
	
	final HomeActivity activity;
	
	ScreenStateListener(HomeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onScreenOn() {
		HomeActivity.logger.debug("onScreenOn");
	}

	@Override
	public void onScreenOff() {
		HomeActivity.logger.debug("onScreenOff");
		// If the screen is off, stop updating the balance peek view.
		if (activity.balancePeekView != null) {
			activity.balancePeekView.cancelTimerTask();
		}
	}
}
