/*
 * Event callback that ignores its key and arguments and makes the settings screen reapply its
 * localized text.
 */
package com.lannelor.mobilewalletapp.view.activity;

import com.lannelor.mobilewalletapp.support.EventListener;

class SettingsRefreshLogListener implements EventListener {

	final SettingsActivity owner;

	SettingsRefreshLogListener(SettingsActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onEvent(String eventKey, Object... eventArgs) {
		owner.applyLocalizedText();
	}
}
