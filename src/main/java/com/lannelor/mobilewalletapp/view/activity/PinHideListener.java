/*
 * Hides the PIN activity's keypad layout, setting it to GONE so it frees its space, whenever the
 * attached view is clicked.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.view.View;

class PinHideListener implements View.OnClickListener {

	final FirstTimeSetPINActivity activity;
	
	PinHideListener(FirstTimeSetPINActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.keypadLayout.setVisibility(View.GONE);
	}
}
