package com.lannelor.mobilewalletapp.view.activity;

import com.lannelor.mobilewalletapp.support.EventListener;

class PinVerRetryCallback implements EventListener {
	final CardListPinVerFragment f;

	PinVerRetryCallback(CardListPinVerFragment f2) {
		f = f2;
	}

	@Override
	public void onEvent(String eventName, Object... args) {
		f.updateTexts();
	}

}
