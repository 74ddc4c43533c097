package com.melviza.hsbcpersonalbanking.activities;

import android.content.Intent;
import android.view.View;

/**
 * Navigates to the language selector activity when the language selector
 * setting is clicked.
 */
class LanguageSelectorClickListener implements View.OnClickListener {
	
	final HomeActivity activity;
	
	/**
	 * Constructs a new listener.
	 * 
	 * @param activity The home activity.
	 */
	LanguageSelectorClickListener(HomeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
    Intent i = new Intent(activity, LanguageSelectorActivity.class);
		activity.startActivityForResult(i, 1);
		activity.playBottomTopTransition();
	}
}
