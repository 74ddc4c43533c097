/*
 * Dismisses the main menu's static device-support dialog, then finishes the activity, so the click
 * closes the screen.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.view.View;

class MainMenuDialogXExitListener implements View.OnClickListener {

	final MainMenuActivity activity;
	
	MainMenuDialogXExitListener(MainMenuActivity activity) {
		this.activity = activity;
	}
	
	@Override  
	public void onClick(View v) {
		MainMenuActivity.deviceSupportDialog.dismiss();
        activity.finish();
    }
}
