/*
 * Event callback that reports model inventory success to the main menu activity on every event,
 * ignoring the name and parameters.
 */
package com.lannelor.mobilewalletapp.view.activity;

import com.lannelor.mobilewalletapp.support.EventListener;

class MainMenuRefreshCallback implements EventListener {

	final MainMenuActivity activity;
	
	MainMenuRefreshCallback(MainMenuActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onEvent(String eventName, Object... params) {
		activity.onModelInventorySuccess();
	}
}
