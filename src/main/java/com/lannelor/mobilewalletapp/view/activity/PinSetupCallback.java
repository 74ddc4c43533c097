package com.lannelor.mobilewalletapp.view.activity;

import com.lannelor.mobilewalletapp.support.EventListener;

class PinSetupCallback implements EventListener{

	final FirstTimeSetPINActivity activity;
	
	PinSetupCallback(FirstTimeSetPINActivity activity){
		this.activity = activity;
	}	
	@Override
	public void onEvent(String __eventName, Object... __args) {
		activity.applyNextButtonBackground();
	}
}
