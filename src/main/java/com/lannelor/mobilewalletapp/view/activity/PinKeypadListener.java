package com.lannelor.mobilewalletapp.view.activity;

import android.view.View;

class PinKeypadListener implements View.OnClickListener {
	
	final FirstTimeSetPINActivity activity;
	
	PinKeypadListener(FirstTimeSetPINActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// the digit is the last character of the key's resource entry name
		String tag = activity.getResources().getResourceEntryName(v.getId());
		tag = tag.substring(tag.length() - 1);
		
    	int newPin = activity.newPinInput.getText().toString().length();
    	int confirmPin = activity.confirmPinInput.getText().toString().length();
    	
    	//Enter new PIN if focus on newPin
    	if (activity.newPinInput.hasFocus() && newPin <= 6) {
    		
    		//Set the text
    		activity.newPinInput.setText(activity.newPinInput.getText().toString() + tag.substring(tag.length() - 1));
    		
    		//Place the cursor in the end of text
    		newPin = activity.newPinInput.getText().toString().length();
    		activity.newPinInput.setSelection(newPin, newPin);
    		
    		//Once new PIN has 6 digits, set focus on confirm PIN
    		if (activity.newPinInput.getText().toString().length() == 6) {
    			activity.confirmPinInput.requestFocus();
    		}
    	}
    	
    	//Enter confirm PIN if focus on confirm PIN
    	else if (activity.confirmPinInput.hasFocus() && confirmPin <= 6) {
    		
    		//Set the text
    		activity.confirmPinInput.setText(activity.confirmPinInput.getText().toString() + tag.substring(tag.length() - 1));
    		
    		//Place the cursor in the end of text
    		confirmPin = activity.confirmPinInput.getText().toString().length();
    		activity.confirmPinInput.setSelection(confirmPin, confirmPin);
    	}
    	
    	if (newPin == 6 && confirmPin == 6) {
    		activity.keypadLayout.setVisibility(View.GONE);
    		activity.nextButton.setClickable(true);
    		activity.nextButton.setEnabled(true);
    	}
	}
}
