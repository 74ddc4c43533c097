package com.lannelor.mobilewalletapp.view.activity;

import android.view.View;

/**
 * Manage New/Confirm PIN Input from Soft Keypad Backspace Key
 */
class PinResetBackspaceClickListener implements View.OnClickListener
{

	final PinResetActivity owner;

	PinResetBackspaceClickListener(PinResetActivity owner)
	{
		this.owner = owner;
	}

	/**
	 * Handle keypad input
	 * 
	 * @param sourceView Input Event Source
	 */
    // onClick Event Listener
	@Override
	public void onClick(View sourceView)
	{
		String newPin, confirmPin;
		// get length

		int nLenNew = owner.newPinInput.getText().toString().length();
		int nLenConfirm = owner.confirmPinInput.getText().toString().length();

		// delete the last char of the current active edit box
		if (owner.newPinInput.hasFocus() && nLenNew > 0)
		{
			newPin = owner.newPinInput.getText().toString();
			// Update Current Active Input
			owner.newPinInput.setText(newPin.substring(0, newPin.length() - 1));
			// Correct Cursor State
			nLenNew = owner.newPinInput.getText().toString().length();
			owner.newPinInput.setSelection(nLenNew, nLenNew);

		}
		else if (owner.confirmPinInput.hasFocus() && nLenConfirm > 0)
		{
			confirmPin = owner.confirmPinInput.getText().toString();
			// Update Current Active Input
			owner.confirmPinInput.setText(confirmPin.substring(0, confirmPin.length() - 1));
			// Correct Cursor State
			nLenConfirm = owner.confirmPinInput.getText().toString().length();
			owner.confirmPinInput.setSelection(nLenConfirm, nLenConfirm);
		}

		if (owner.confirmButton.isEnabled() && owner.confirmButton.isClickable() && (nLenConfirm<6 || nLenNew < 6)	) {
			owner.confirmButton.setEnabled(false);
			owner.confirmButton.setClickable(false);
		}
	}
}
