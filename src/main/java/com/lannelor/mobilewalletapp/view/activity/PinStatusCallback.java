/*
 * On any event, whatever its name or parameters, reapplies the localized texts of the passcode
 * settings screen.
 */
package com.lannelor.mobilewalletapp.view.activity;

import com.lannelor.mobilewalletapp.support.EventListener;

class PinStatusCallback implements EventListener {
    final SettingsPinPrefActivity activity;

    PinStatusCallback(SettingsPinPrefActivity activity) {
        this.activity = activity;
	}

	@Override
	public void onEvent(String event, Object... params) {
		activity.applyLocalizedText();
	}
	
}
