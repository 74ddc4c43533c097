package com.lannelor.mobilewalletapp.view.activity;

import android.view.View;

class PinResetConfirmFocusListener implements View.OnFocusChangeListener
{

	final PinResetActivity owner;

	PinResetConfirmFocusListener(PinResetActivity owner)
	{
		this.owner = owner;
	}

	/**
	 * Handle keypad visibility
	 * 
	 * @param view Input Event Source
	 * @param hasFocus whether the view has gained focus
	 */
	@Override
	public void onFocusChange(View view, boolean hasFocus)
	{
		if (hasFocus)
		{
			owner.keypadLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			owner.keypadLayout.setVisibility(View.GONE);
		}
	}
}
