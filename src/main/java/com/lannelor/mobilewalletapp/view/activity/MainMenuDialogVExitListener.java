/*
 * Dismisses the main menu's static UICC-not-supported dialog, then finishes the activity, so the
 * click closes the screen.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.view.View;

class MainMenuDialogVExitListener implements View.OnClickListener {

	final MainMenuActivity activity;
	
	MainMenuDialogVExitListener(MainMenuActivity activity) {
		this.activity = activity;
	}
	
	@Override  
	public void onClick(View v) {
		MainMenuActivity.uiccNotSupportedDialog.dismiss();
        activity.finish();
    }
}
