/*
 * Treats a click on the attached view as a logout request by calling the main menu activity's
 * onLogoutClicked directly.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.view.View;

class MainMenuCancelClickListener implements View.OnClickListener {

	final MainMenuActivity activity;
	
	MainMenuCancelClickListener(MainMenuActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.onLogoutClicked();
	}
}
