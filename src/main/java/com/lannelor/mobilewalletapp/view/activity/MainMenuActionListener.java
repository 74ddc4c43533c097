/*
 * Forwards a click on the attached view to the main menu activity's onSettingButtonClicked
 * handler, whichever view fired.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.view.View;

class MainMenuActionListener implements View.OnClickListener {

	final MainMenuActivity activity;
	
	MainMenuActionListener(MainMenuActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.onSettingButtonClicked();
	}
}
