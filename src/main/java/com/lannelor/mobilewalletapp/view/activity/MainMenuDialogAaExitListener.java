/*
 * Dismisses the main menu's static model-check dialog, then finishes the activity, so the click
 * closes the screen.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.view.View;

class MainMenuDialogAaExitListener implements View.OnClickListener {

	final MainMenuActivity activity;
	
	MainMenuDialogAaExitListener(MainMenuActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		MainMenuActivity.modelCheckDialog.dismiss();
        activity.finish();
    }
}
