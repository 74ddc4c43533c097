/*
 * Event listener that sets the main menu activity's serverStatus to 2 when fired, leaving
 * serverConfigPending as it is.
 */
package com.lannelor.mobilewalletapp.view.activity;

import static com.lannelor.mobilewalletapp.view.activity.MainMenuActivity.LOG;

import com.lannelor.mobilewalletapp.support.EventListener;

class ServerUpdateTwoListener implements EventListener {
	final MainMenuActivity activity;

	ServerUpdateTwoListener(MainMenuActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onEvent(String eventType, Object... eventData) {
		LOG.debug("server update2");
		activity.serverStatus = 2;
	}
}
