package com.lannelor.mobilewalletapp.view.activity;

import android.view.View;

/**
 * Manage New/Confirm PIN Input from Soft Keypad
 */
class PinResetKeypadClickListener implements View.OnClickListener
{
	final PinResetActivity owner;

	PinResetKeypadClickListener(PinResetActivity owner)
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
		// The digit is the last character of the key's resource entry name
		String keypadKey = owner.getResources().getResourceEntryName(sourceView.getId());
		String keypadVal = keypadKey.substring(keypadKey.length() - 1);
		

		int nLenNew = owner.newPinInput.getText().toString().length(); 
		int nLenConfirm = owner.confirmPinInput.getText().toString().length(); 

		if(owner.newPinInput.hasFocus() && nLenNew <= 6)
		{
			// Update Current Input
			owner.newPinInput.setText(owner.newPinInput.getText().toString() + keypadVal);
			nLenNew = owner.newPinInput.getText().toString().length();
			owner.newPinInput.setSelection(nLenNew, nLenNew);
			if(owner.newPinInput.getText().toString().length() == 6) {
				owner.confirmPinInput.requestFocus();
			}
		}
		else if(owner.confirmPinInput.hasFocus() && nLenConfirm <= 6)
		{
			// Update Current Input
			owner.confirmPinInput.setText(owner.confirmPinInput.getText().toString() + keypadVal);
			nLenConfirm = owner.confirmPinInput.getText().toString().length();
			owner.confirmPinInput.setSelection(nLenConfirm, nLenConfirm);
		}
		
		if(nLenNew==6 && nLenConfirm==6)
		{
			//Set CFM Btn Enable
			owner.confirmButton.setEnabled(true);
			owner.confirmButton.setClickable(true);
			owner.keypadLayout.setVisibility(View.GONE);
			owner.confirmButton.requestFocus();
		}
    }

}
