package com.lannelor.mobilewalletapp.view.activity;

import com.lannelor.mobilewalletapp.support.EventListener;

/**
 * Local Object - Refresh Reset PIN Ack View Elements on Event
 */
class PinResetAckRefreshLogListener implements EventListener {

	final PinResetAckActivity owner;

	PinResetAckRefreshLogListener(PinResetAckActivity owner) {
		this.owner = owner;
	}

	/**
	 * @param eventKey Event Reason String Key (not used)
	 * @param eventArgs Any Passed Objects (not used)
	 */	
	@Override
	public void onEvent(String eventKey, Object... eventArgs) {
		owner.applyResultStyle();
	}
}
