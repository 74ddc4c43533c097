/*
 * Event callback that ignores its key and arguments and has the PIN locked fragment reapply its
 * localized text.
 */
package com.lannelor.mobilewalletapp.view.activity;

import com.lannelor.mobilewalletapp.support.EventListener;

class PinLockedLogListener implements EventListener {

	final PinLockedFragment owner;

	PinLockedLogListener(PinLockedFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onEvent(String eventKey, Object... eventArgs) {
		owner.applyLocalizedText();
	}
}
