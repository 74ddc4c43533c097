/*
 * Turns vertical gestures on the attached view into tab menu toggles while no payment is active,
 * using the Y position of ACTION_DOWN as the reference.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.view.MotionEvent;
import android.view.View;

class MainMenuSwipeTouchListener implements View.OnTouchListener {

	final MainMenuActivity activity;
	float downY;
	boolean swipeHandled;
	float deltaY;
	
	MainMenuSwipeTouchListener(MainMenuActivity activity) {
		this.activity = activity;
		downY = 0.0F;
		swipeHandled = false;
		deltaY = 0.0F;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		if (!activity.isPaymentActive) {
			if(event.getAction() == MotionEvent.ACTION_DOWN) {
				downY = event.getY();
				swipeHandled = false;
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				// a short movement counts as a tap
				if(!swipeHandled) {
					deltaY = event.getY() - downY;
					// Example: down at y=100 and up at y=115 gives deltaY 15, which is inside ±20,
					// so it counts as a tap and toggles.
					if ((deltaY < 20.0F) && (deltaY > -20.0F)) {
						activity.toggleTabMenu();
					}
				}
			} else if (!swipeHandled) {
				
				deltaY = event.getY() - downY;
				// During a move, a drag of more than 20 down opens a hidden menu and more than 20
				// up closes a shown one. swipeHandled then blocks repeat toggles until the next
				// ACTION_DOWN.
				if (((activity.isTabMenuShown == false) && (deltaY > 20.0F)) ||
						((activity.isTabMenuShown == true) && (deltaY < -20.0F))) {
					activity.toggleTabMenu();
					swipeHandled = true;
				}	
			}	
			// Consumes every event while payment is inactive; otherwise returns false.
			return true;
		}
		return false;
	}
}
