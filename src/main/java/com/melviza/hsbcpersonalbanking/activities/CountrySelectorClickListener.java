package com.melviza.hsbcpersonalbanking.activities;

import android.content.Intent;
import android.view.View;

import com.melviza.hsbcpersonalbanking.util.DensityUtil;

/**
 * Navigates to the country selector activity when the country selector setting
 * is clicked.
 */
class CountrySelectorClickListener implements View.OnClickListener {
	
	final HomeActivity activity;
	
	/**
	 * Constructs a new listener.
	 * 
	 * @param activity The home activity.
	 */
	CountrySelectorClickListener(HomeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		if (!DensityUtil.isFastClick()) {
	    Intent i = new Intent(activity, CountrySelectorActivity.class);
	    activity.startActivity(i);
			activity.playBottomTopTransition();
		}
	}
}
