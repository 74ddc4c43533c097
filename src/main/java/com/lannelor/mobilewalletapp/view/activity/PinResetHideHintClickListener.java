/*
 * On click, collapses the reset PIN screen's keypad to GONE; the focus and touch handlers of that
 * screen make it visible again.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.view.View;

/**
 * Hide New/Confirm PIN Input Soft Keypad
 */
class PinResetHideHintClickListener implements View.OnClickListener
{
	final PinResetActivity owner;

	PinResetHideHintClickListener(PinResetActivity owner)
	{
		this.owner = owner;
	}

    @Override
    public void onClick(View sourceView)
	{
		owner.keypadLayout.setVisibility(View.GONE);
	}
}
