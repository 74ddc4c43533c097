package com.lannelor.mobilewalletapp.view.activity;

import android.view.View;

class ResetPinClickListener implements View.OnClickListener {
	final CardListPinVerFragment f;

	ResetPinClickListener(CardListPinVerFragment f2) {
		f = f2;
	}

	@Override
	public void onClick(View v) {
		f.keypadLayout.setVisibility(View.GONE);
		f.verifyPin();
	}
}
