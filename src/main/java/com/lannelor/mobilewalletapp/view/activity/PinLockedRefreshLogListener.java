/*
 * Event callback that ignores its key and arguments and asks the PIN locked fragment to reapply
 * its error styling.
 */
package com.lannelor.mobilewalletapp.view.activity;

import com.lannelor.mobilewalletapp.support.EventListener;

class PinLockedRefreshLogListener implements EventListener {

	final PinLockedFragment owner;

	PinLockedRefreshLogListener(PinLockedFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onEvent(String eventKey, Object... eventArgs) {
		owner.applyErrorStyle();
	}
}
