package com.lannelor.mobilewalletapp.view.activity;

import android.view.KeyEvent;
import android.view.View;

class PinKeyListener implements View.OnKeyListener{

	final FirstTimeSetPINActivity activity;
	
	PinKeyListener(FirstTimeSetPINActivity activity){
		this.activity = activity;
	}	
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if ((keyCode == android.view.KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_UP) {
			// do nothing
		}
		return false;
	}
	
}
