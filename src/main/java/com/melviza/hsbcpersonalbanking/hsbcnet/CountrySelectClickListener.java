/*
 * Opens the country selector screen from the home activity and then plays a bottom-to-top
 * transition.
 */
package com.melviza.hsbcpersonalbanking.hsbcnet;

import android.content.Intent;
import android.view.View;

import com.melviza.hsbcpersonalbanking.activities.CountrySelectorActivity;
import com.melviza.hsbcpersonalbanking.util.DensityUtil;

class CountrySelectClickListener implements View.OnClickListener {
	final HSBCNetHomeActivity activity;

	CountrySelectClickListener(HSBCNetHomeActivity homenetactivity) {
		super();
		activity = homenetactivity;
	}

	@Override
	public void onClick(View view) {
		// Clicks that DensityUtil.isFastClick reports as too quick are dropped, so a double tap
		// cannot start the selector twice.
		if (DensityUtil.isFastClick())
			return;
		Intent intent = new Intent(activity, CountrySelectorActivity.class);
		activity.startActivity(intent);
		activity.playBottomTopTransition();
	}
}
