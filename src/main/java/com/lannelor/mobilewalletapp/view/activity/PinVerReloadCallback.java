/*
 * On any event, whatever its name or parameters, reapplies the result icon on the passcode
 * acknowledgement screen.
 */
package com.lannelor.mobilewalletapp.view.activity;

import com.lannelor.mobilewalletapp.support.EventListener;

class PinVerReloadCallback implements EventListener {
    final SettingsPinPrefPINVerAckActivity activity;

    PinVerReloadCallback(SettingsPinPrefPINVerAckActivity activity) {
        this.activity = activity;
	}

	@Override
	public void onEvent(String event, Object... params) {
		activity.applyResultIcon();
	}
	
}
