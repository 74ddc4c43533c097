/*
 * Shows the reset PIN screen's own keypad while the watched view holds focus and sets it to GONE
 * once focus moves away.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.view.View;

class PinResetFocusListener implements View.OnFocusChangeListener {

	final PinResetActivity owner;

	PinResetFocusListener(PinResetActivity owner) {
		this.owner = owner;
	}
 
	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus) {
			owner.keypadLayout.setVisibility(View.VISIBLE);
		} else {
			owner.keypadLayout.setVisibility(View.GONE);
		}
	}
}
