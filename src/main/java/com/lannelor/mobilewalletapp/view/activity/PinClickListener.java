package com.lannelor.mobilewalletapp.view.activity;

import android.view.View;

class PinClickListener implements View.OnClickListener{

	final FirstTimeSetPINActivity activity;
	
	PinClickListener(FirstTimeSetPINActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
        activity.validateAndContinue();
	}
}
