/*
 * Gives the controller's white button a pressed look: the pressed drawable on touch down, and the
 * normal white drawable on release and on every other action, including move. Returning false
 * leaves the event unconsumed, so the click listener attached in the controller still receives it.
 */
package com.melviza.hsbcpersonalbanking.adapter.captureimage.camera;

import android.view.MotionEvent;
import android.view.View;

import com.melviza.hsbcpersonalbanking.R;

/**
 * Swaps the background of the white button while it is pressed.
 */
class WhiteButtonTouchListener implements View.OnTouchListener{
	
	WhiteButtonTouchListener(CaptureImageController controller) {
		this.controller = controller;
	}
	
	final CaptureImageController controller;
	
	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		switch(motionEvent.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				controller.whiteButton.setBackgroundResource(R.drawable.ph_white_button_pressed2x);
				break;
			case MotionEvent.ACTION_UP:
				controller.whiteButton.setBackgroundResource(R.drawable.ph_white_button2x);
				break;
			default:
				controller.whiteButton.setBackgroundResource(R.drawable.ph_white_button2x);
		}
        return false;
	}
}
