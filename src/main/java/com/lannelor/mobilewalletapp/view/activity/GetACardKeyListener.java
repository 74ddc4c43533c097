/*
 * Sends the back key to the main menu's handleBackNavigation. It acts only on ACTION_DOWN, so one
 * press and release triggers it once.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.view.KeyEvent;
import android.view.View;

class GetACardKeyListener implements View.OnKeyListener {

	final GetACardActivity activity;
	
	GetACardKeyListener(GetACardActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
        	MainMenuActivity.instance.handleBackNavigation();
        }
        // Returning false leaves the event unconsumed, so default key handling still runs.
        return false;
	}	
}
