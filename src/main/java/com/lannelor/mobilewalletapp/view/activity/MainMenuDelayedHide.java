/*
 * When run, clears the main menu activity's pendingReset flag and does nothing else.
 */
package com.lannelor.mobilewalletapp.view.activity;

class MainMenuDelayedHide implements Runnable {

	final MainMenuActivity activity;
	
	MainMenuDelayedHide(MainMenuActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.pendingReset = false;
	}
}
