/*
 * Starts the SIM wait on the passcode settings screen, but only for clicks on the view whose id is
 * button_next.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.view.View;

import com.lannelor.mobilewalletapp.ViewIds;

class NextButtonClickListener implements View.OnClickListener {
	final SettingsPinPrefActivity activity;

	NextButtonClickListener(SettingsPinPrefActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ViewIds.button_next) {
			activity.waitForSim();
		}
	}
}
