package com.lannelor.mobilewalletapp.view.activity;

import android.view.View;

class PinFocusChangeListener implements View.OnFocusChangeListener {
	final CardListPinVerFragment f;

	PinFocusChangeListener(CardListPinVerFragment f2) {
		f = f2;
	}

	public void onFocusChange(View view, boolean b) {
		if (b) {
			f.keypadLayout.setVisibility(View.VISIBLE);
		} else {
			f.keypadLayout.setVisibility(View.GONE);
		}
	}
}
