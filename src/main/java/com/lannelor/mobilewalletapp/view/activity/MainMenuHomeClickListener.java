/*
 * Handles the main menu's home button in three ways. The choice depends on whether the P2G view is
 * active, on the P2G action code, and on whether a PIN reset fragment exists.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.view.View;

import com.lannelor.mobilewalletapp.AnimResources;
import com.lannelor.mobilewalletapp.utils.ButtonNames;
import com.lannelor.mobilewalletapp.view.SharedValueNotifier;

class MainMenuHomeClickListener implements View.OnClickListener {

	final MainMenuActivity activity;
	
	MainMenuHomeClickListener(MainMenuActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {         	
		MainMenuActivity.LOG.debug("MainMenuActivity - home button clicked");
		
		// With the P2G view active, actions 0 and 4 leave the screen directly. Any other action
		// marks a logout as pending and logs out instead.
		if (activity.isP2GViewActive) {
			if ((P2GWebViewActivity.getAction() == 0) || (P2GWebViewActivity.getAction() == 4)) {
				SharedValueNotifier.setSharedValue(ButtonNames.HOME_BUTTON);
	        	MainMenuActivity.instance.finish();
	        	// Called right after finish so this exit uses the left-right page animation.
	        	MainMenuActivity.instance.overridePendingTransition(AnimResources.page_in_leftright, AnimResources.page_out_leftright);	
			}
			else {
				activity.logoutPending = true;
				activity.onLogoutClicked();
			}
			
		}	
		// during the PIN reset journey the home button logs out
		else if ((P2GWebViewActivity.getAction() == 2 || P2GWebViewActivity.getAction() == 6) && (MainMenuActivity.pinResetFragment != null)) {
			MainMenuActivity.LOG.debug("home button clicked during PIN reset journey");
			activity.onLogoutClicked();
		}
		else {
			
			// Default path: HOME_BUTTON is published through the shared value notifier before the
			// activity finishes with the left-right transition.
			SharedValueNotifier.setSharedValue(ButtonNames.HOME_BUTTON);
			MainMenuActivity.instance.finish();
			MainMenuActivity.instance.overridePendingTransition(AnimResources.page_in_leftright, AnimResources.page_out_leftright);
		}
	}
}
