package com.lannelor.mobilewalletapp.view.activity;

import com.lannelor.mobilewalletapp.support.EventListener;

class PinInitCallback implements EventListener {

	final FirstTimeSetPINActivity activity;
	
	PinInitCallback(FirstTimeSetPINActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onEvent(String __eventName, Object... __args) {
		activity.localizeViews();
	}
}
