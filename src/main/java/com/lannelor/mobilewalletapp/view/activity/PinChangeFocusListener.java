/*
 * Ties the custom keypad and the error spacer to focus: both are shown when the watched field
 * gains focus and hidden when it loses focus.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.view.View;

class PinChangeFocusListener implements View.OnFocusChangeListener {
    final SettingsPinChangeActivity activity;

    PinChangeFocusListener(SettingsPinChangeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    	if (hasFocus) {
    		 this.activity.keypadLayout.setVisibility(View.VISIBLE);
    		this.activity.setErrorSpacerVisible(true);
    	} else {
    		 this.activity.keypadLayout.setVisibility(View.GONE);
    		this.activity.setErrorSpacerVisible(false);
    	}
    }
}
