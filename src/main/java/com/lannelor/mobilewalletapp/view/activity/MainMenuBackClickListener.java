/*
 * Handles the main menu's back button, branching on the P2G web view's current action code and on
 * whether a PIN reset fragment exists.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.view.View;

class MainMenuBackClickListener implements View.OnClickListener {

	final MainMenuActivity activity;
	
	MainMenuBackClickListener(MainMenuActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		MainMenuActivity.LOG.debug("MainMenuActivity - back button clicked");
		
		// during the PIN reset journey the back button acts as cancel and logs out
		if (P2GWebViewActivity.getAction() == 2 && MainMenuActivity.pinResetFragment != null) {
			MainMenuActivity.LOG.debug("cancel button clicked during PIN reset journey");
			activity.onLogoutClicked();
		}
		else {
			// Outside the PIN reset logout case, action 6 is turned back into 2 before the back
			// press is performed.
			if (P2GWebViewActivity.getAction() == 6) {
				P2GWebViewActivity.setAction(2);
			}
			
			// This back press runs on every path except the PIN reset logout.
			activity.onBackPressed();	
			if(MainMenuActivity.instance.tabHost.getCurrentTab() == 1) {
			}
		}	
	}
}
