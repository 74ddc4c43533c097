/*
 * Event callback that refreshes GetACardActivity by calling updateView for each event it receives,
 * ignoring the event name and parameters.
 */
package com.lannelor.mobilewalletapp.view.activity;

import com.lannelor.mobilewalletapp.support.EventListener;

class GetACardInitCallback implements EventListener {

	final GetACardActivity activity;
	
	GetACardInitCallback(GetACardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onEvent(String eventName, Object... params) {	
		activity.updateView();
	}
}
