package com.lannelor.mobilewalletapp.view.activity;

import android.view.MotionEvent;
import android.view.View;

import com.lannelor.mobilewalletapp.DrawableResources;

class PinUncheckTouchListener implements View.OnTouchListener{

	final FirstTimeSetPINActivity activity;
	
	PinUncheckTouchListener(FirstTimeSetPINActivity activity){
		this.activity = activity;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (activity.pinEnabled == true) {
			activity.pinEnabled = false;
			activity.pinOnIcon.setImageResource(DrawableResources.red_unchecked_icon);
			activity.pinOffIcon.setImageResource(DrawableResources.red_checked_icon);
		}
		return true;	
	}
}
