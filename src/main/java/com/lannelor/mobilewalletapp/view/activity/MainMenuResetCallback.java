/*
 * On any event, reports model inventory failure to the main menu, then sets serverStatus to 4 and
 * clears serverConfigPending, in that order.
 */
package com.lannelor.mobilewalletapp.view.activity;

import com.lannelor.mobilewalletapp.support.EventListener;

class MainMenuResetCallback implements EventListener {

	final MainMenuActivity activity;
	
	MainMenuResetCallback(MainMenuActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onEvent(String eventName, Object... params) {
		activity.onModelInventoryFail();
		activity.serverStatus = 4;
		activity.serverConfigPending = false;
	}
}
