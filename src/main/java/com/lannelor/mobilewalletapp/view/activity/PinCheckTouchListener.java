package com.lannelor.mobilewalletapp.view.activity;

import android.view.MotionEvent;
import android.view.View;

import com.lannelor.mobilewalletapp.DrawableResources;

class PinCheckTouchListener implements View.OnTouchListener{

	final FirstTimeSetPINActivity activity;
	
	PinCheckTouchListener(FirstTimeSetPINActivity activity){
		this.activity = activity;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (activity.pinEnabled == false) {
			activity.pinEnabled = true;
				activity.pinOnIcon.setImageResource(DrawableResources.red_checked_icon);
				activity.pinOffIcon.setImageResource(DrawableResources.red_unchecked_icon);

		}
		return true;
	}	
}
