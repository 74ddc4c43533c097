/*
 * Shows the PIN activity's keypad layout while the watched view holds focus, and sets it to GONE,
 * freeing its space, once focus leaves.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.view.View;

class ConfirmPinFocusListener implements View.OnFocusChangeListener {

	final FirstTimeSetPINActivity activity;
	
	ConfirmPinFocusListener(FirstTimeSetPINActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {            	
		if (hasFocus) {
			activity.keypadLayout.setVisibility(View.VISIBLE);
		} else {
			activity.keypadLayout.setVisibility(View.GONE);
		}
	}
}
