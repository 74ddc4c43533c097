/*
 * Appends the pressed key's digit to the focused passcode input on the verification screen. Once
 * the input reaches six digits, the confirm button is enabled and made clickable.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.view.View;

class PinKeypadClickListener implements View.OnClickListener {
    final SettingsPinPrefPINVerActivity activity;

    PinKeypadClickListener(SettingsPinPrefPINVerActivity activity) {
        this.activity = activity;
	}

	@Override
	public void onClick(View v) {
        // the digit is the last character of the key's resource entry name
        String resourceName = this.activity.getResources().getResourceEntryName(v.getId());
        String digit = resourceName.substring(resourceName.length() - 1);
    	int length = activity.pinInput.getText().toString().length();
        
        // Example: a key whose entry name ends in "7", pressed with input "12345", gives "123457"
        // of length 6, so confirm becomes clickable.
        if (activity.pinInput.hasFocus() && length <= 6) {
        	activity.pinInput.setText(activity.pinInput.getText().toString() + digit);
        	length = activity.pinInput.getText().toString().length();
	        activity.pinInput.setSelection(length, length);
	        if(length == 6) {
	        	activity.confirmButton.setEnabled(true);
		    	activity.confirmButton.setClickable(true);
	        }
        }
    }
}
