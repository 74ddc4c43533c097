package com.lannelor.mobilewalletapp.view.activity;

import com.lannelor.mobilewalletapp.support.EventListener;

class PinVerFailCallback implements EventListener {
	final CardListPinVerFragment f;

	PinVerFailCallback(CardListPinVerFragment f2) {
		f = f2;
	}

	public void onEvent(String eventName, Object... args) {
		f.applyTheme();
	}

}
