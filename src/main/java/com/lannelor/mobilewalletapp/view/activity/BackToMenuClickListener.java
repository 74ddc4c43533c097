/*
 * Clicking makes the main menu's back button visible again and then triggers the menu's back
 * navigation, leaving the acknowledgement screen.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.view.View;

class BackToMenuClickListener implements View.OnClickListener {
	
	final SettingsPinPrefPINVerAckActivity activity;
	
	BackToMenuClickListener(SettingsPinPrefPINVerAckActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.mainMenu.backButton.setVisibility(View.VISIBLE);
		activity.mainMenu.onBackPressed();
	}
}
