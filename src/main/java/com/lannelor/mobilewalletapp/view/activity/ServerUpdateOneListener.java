/*
 * Event listener that calls onRequestServerConfigFail on the main menu activity, then sets its
 * serverStatus to 1 and clears serverConfigPending.
 */
package com.lannelor.mobilewalletapp.view.activity;

import static com.lannelor.mobilewalletapp.view.activity.MainMenuActivity.LOG;

import com.lannelor.mobilewalletapp.support.EventListener;

class ServerUpdateOneListener implements EventListener {
	final MainMenuActivity activity;

	ServerUpdateOneListener(MainMenuActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onEvent(String eventName, Object... eventParameters) {
		activity.onRequestServerConfigFail();
		LOG.debug( "server update1");
		activity.serverStatus = 1;
		activity.serverConfigPending = false;
	}
}
