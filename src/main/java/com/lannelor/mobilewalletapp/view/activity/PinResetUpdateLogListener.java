package com.lannelor.mobilewalletapp.view.activity;

import com.lannelor.mobilewalletapp.support.EventListener;

/**
 * Local Object - Restyle the Reset PIN confirm button on Event
 */
class PinResetUpdateLogListener implements EventListener {

	final PinResetActivity owner;

	PinResetUpdateLogListener(PinResetActivity owner) {
		this.owner = owner;
	}

	/**
	 * @param eventKey Event Reason String Key (not used)
	 * @param eventArgs Any Passed Objects (not used)
	 */
	@Override
	public void onEvent(String eventKey, Object... eventArgs) {
		owner.applyConfirmButtonStyle();
	}
}
