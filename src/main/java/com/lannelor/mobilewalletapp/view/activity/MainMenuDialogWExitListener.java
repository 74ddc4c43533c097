/*
 * Dismisses the main menu's static rooted-device dialog, then finishes the activity, so the click
 * closes the screen.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.view.View;

class MainMenuDialogWExitListener implements View.OnClickListener {

	final MainMenuActivity activity;
	
	MainMenuDialogWExitListener(MainMenuActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		MainMenuActivity.rootedDeviceDialog.dismiss();
        activity.finish();
    }
}
