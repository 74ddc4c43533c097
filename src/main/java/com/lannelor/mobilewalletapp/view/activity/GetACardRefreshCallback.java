/*
 * Event callback that restyles GetACardActivity's button through updateButtonStyle on each event,
 * whatever the event name or parameters.
 */
package com.lannelor.mobilewalletapp.view.activity;

import com.lannelor.mobilewalletapp.support.EventListener;

class GetACardRefreshCallback implements EventListener {

	final GetACardActivity activity;
	
	GetACardRefreshCallback(GetACardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onEvent(String eventName, Object... params) {
		activity.updateButtonStyle();
	}
}
