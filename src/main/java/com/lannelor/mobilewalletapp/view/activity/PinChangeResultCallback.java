/*
 * On any event, whatever its name or parameters, reapplies the error styling of the passcode
 * change screen.
 */
package com.lannelor.mobilewalletapp.view.activity;

import com.lannelor.mobilewalletapp.support.EventListener;

class PinChangeResultCallback implements EventListener {
    final SettingsPinChangeActivity activity;

    PinChangeResultCallback(SettingsPinChangeActivity activity) {
        this.activity = activity;
	}


	@Override
	public void onEvent(String event, Object... params) {
		
		activity.applyErrorStyle();
	}
	
}
