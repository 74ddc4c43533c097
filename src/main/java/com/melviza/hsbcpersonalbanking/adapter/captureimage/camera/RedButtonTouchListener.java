/*
 * Gives the controller's red button a pressed look: the pressed drawable on touch down, and the
 * normal red drawable on release and on every other action, including move. Returning false leaves
 * the event unconsumed, so the button's click listener still fires.
 */
package com.melviza.hsbcpersonalbanking.adapter.captureimage.camera;

import android.view.MotionEvent;
import android.view.View;

import com.melviza.hsbcpersonalbanking.R;

/**
 * Swaps the background of the red button while it is pressed.
 */
class RedButtonTouchListener implements View.OnTouchListener{
	
	RedButtonTouchListener(CaptureImageController controller) {
		this.controller = controller;
	}
	
	final CaptureImageController controller;
	
	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		switch(motionEvent.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				controller.redButton.setBackgroundResource(R.drawable.ph_red_btn_pressed2x);
				break;
			case MotionEvent.ACTION_UP:
				controller.redButton.setBackgroundResource(R.drawable.red_btn);
				break;
			default:
				controller.redButton.setBackgroundResource(R.drawable.red_btn);
		}
        return false;
	}
}
