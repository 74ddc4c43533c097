/*
 * Gives the controller's capture button a pressed look. On touch down it shows the pressed
 * drawable, and on release or any other action except move it restores the normal drawable.
 */
package com.melviza.hsbcpersonalbanking.adapter.captureimage.camera;

import android.view.MotionEvent;
import android.view.View;

import com.melviza.hsbcpersonalbanking.R;

/**
 * Swaps the background of the capture button while it is pressed.
 */
class CaptureButtonTouchListener implements View.OnTouchListener {
	
	CaptureButtonTouchListener(CaptureImageController controller) {
		this.controller = controller;
	}
	
	final CaptureImageController controller;
	
	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		switch(motionEvent.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				controller.captureButton.setBackgroundResource(R.drawable.camera_button_on_press);
				break;
			case MotionEvent.ACTION_UP:
				controller.captureButton.setBackgroundResource(R.drawable.camera_button);
				break;
			// Move is ignored, so the button keeps the pressed drawable while the finger slides
			// until the gesture ends or is cancelled.
			case MotionEvent.ACTION_MOVE:
				break;
			default:
				controller.captureButton.setBackgroundResource(R.drawable.camera_button);
		}
        // Returning false leaves the event unconsumed, so the click listener set on the same
        // button still fires.
        return false;
	}
}
