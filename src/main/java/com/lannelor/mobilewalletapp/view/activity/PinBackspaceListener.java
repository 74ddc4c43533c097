package com.lannelor.mobilewalletapp.view.activity;

import android.view.View;

class PinBackspaceListener implements View.OnClickListener {

	final FirstTimeSetPINActivity activity;
	
	PinBackspaceListener(FirstTimeSetPINActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
    	int newPin = activity.newPinInput.getText().toString().length();
    	int confirmPin = activity.confirmPinInput.getText().toString().length();
		
    	//Remove the last digit for new PIN if focus on newPin
    	if (activity.newPinInput.hasFocus() && newPin > 0) {
    		
    		//Set the text
    		String temp = activity.newPinInput.getText().toString();
    		activity.newPinInput.setText(temp.substring(0, temp.length() - 1));
    		
    		//Place the cursor in the end of text
    		newPin = activity.newPinInput.getText().toString().length();
    		activity.newPinInput.setSelection(newPin, newPin);
    	}
    	
    	//Remove the last digit for confirm PIN if focus on confirm PIN
    	else if (activity.confirmPinInput.hasFocus() && confirmPin > 0) {
    		
    		//Set the text
    		String temp = activity.confirmPinInput.getText().toString();
    		activity.confirmPinInput.setText(temp.substring(0, temp.length() - 1));
    		
    		//Place the cursor in the end of text
    		confirmPin = activity.confirmPinInput.getText().toString().length();
    		activity.confirmPinInput.setSelection(confirmPin, confirmPin);
    	}
    	
    	if ((activity.nextButton.isEnabled() && activity.nextButton.isClickable())
    			&& (newPin < 6 || confirmPin < 6)) {
    		activity.nextButton.setClickable(false);
    		activity.nextButton.setEnabled(false);
    	}
	}
}
