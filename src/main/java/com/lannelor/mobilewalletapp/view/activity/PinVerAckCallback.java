/*
 * On any event, whatever its name or parameters, reapplies the localized texts of the passcode
 * acknowledgement screen.
 */
package com.lannelor.mobilewalletapp.view.activity;

import com.lannelor.mobilewalletapp.support.EventListener;

class PinVerAckCallback implements EventListener {
    final SettingsPinPrefPINVerAckActivity activity;

    PinVerAckCallback(SettingsPinPrefPINVerAckActivity activity) {
        this.activity = activity;
	}

	@Override
	public void onEvent(String event, Object... params) {
		activity.applyLocalizedText();
	}
	
}
