/*
 * Event callback that ignores its key and arguments and asks the settings screen to rebuild its
 * layout through prepareLayout.
 */
package com.lannelor.mobilewalletapp.view.activity;

import com.lannelor.mobilewalletapp.support.EventListener;

class SettingsSaveLogListener implements EventListener {

	final SettingsActivity owner;

	SettingsSaveLogListener(SettingsActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onEvent(String eventKey, Object... eventArgs) {
		owner.prepareLayout();
	}
}
