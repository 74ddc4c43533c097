package com.lannelor.mobilewalletapp.view.activity;

import com.lannelor.mobilewalletapp.support.EventListener;

/**
 * Local Object - Refresh Reset PIN View Elements on Event
 */
class PinResetRefreshLogListener implements EventListener {

	final PinResetActivity owner;

	PinResetRefreshLogListener(PinResetActivity owner) {
		this.owner = owner;
	}

	/**
	 * @param eventKey Event Reason String Key (not used)
	 * @param eventArgs Any Passed Objects (not used)
	 */	
	@Override
	public void onEvent(String eventKey, Object... eventArgs) {
		owner.applyLocalizedText();
	}
}
