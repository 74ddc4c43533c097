/*
 * On any touch, switches the settings screen to passcode-off if it is currently on and swaps the
 * checked and unchecked icons; the touch is always consumed.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.view.MotionEvent;
import android.view.View;

import com.lannelor.mobilewalletapp.DrawableResources;

class DisablePinTouchListener implements View.OnTouchListener {

	final SettingsPinPrefActivity activity;
	
	DisablePinTouchListener(SettingsPinPrefActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// When the passcode is already off, nothing changes.
		if (activity.pinEnabled) {
			activity.pinEnabled = !activity.pinEnabled;
			activity.pinOnIcon.setImageResource(DrawableResources.red_unchecked_icon);
			activity.pinOffIcon.setImageResource(DrawableResources.red_checked_icon);
		}
		return true;
	}
}
