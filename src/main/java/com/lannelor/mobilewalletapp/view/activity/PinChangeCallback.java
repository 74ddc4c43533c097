/*
 * On any event, whatever its name or parameters, reapplies the localized texts of the passcode
 * change screen.
 */
package com.lannelor.mobilewalletapp.view.activity;

import com.lannelor.mobilewalletapp.support.EventListener;

class PinChangeCallback implements EventListener {
    final SettingsPinChangeActivity activity;

    PinChangeCallback(SettingsPinChangeActivity activity) {
        this.activity = activity;
	}

	@Override
	public void onEvent(String event, Object... params) {
		
		activity.applyLocalizedText();
	}
	
}
