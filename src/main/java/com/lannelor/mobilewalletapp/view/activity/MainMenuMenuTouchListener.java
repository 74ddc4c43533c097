/*
 * Gives tab menu entries pressed-state feedback. ACTION_DOWN highlights the matching tab index (0
 * get-a-card, 1 payment, 2 recent activity), and ACTION_UP resets that tab's style. Other actions
 * change nothing.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.view.MotionEvent;
import android.view.View;

import com.lannelor.mobilewalletapp.ViewIds;

class MainMenuMenuTouchListener implements View.OnTouchListener {

	final MainMenuActivity activity;
	
	MainMenuMenuTouchListener(MainMenuActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		if(event.getAction() == MotionEvent.ACTION_DOWN) 
		{
			if(v.getId() == ViewIds.layout_get_a_card_menu) {
				activity.highlightTab(0);
			} else if (v.getId() == ViewIds.layout_payment_menu) {
				activity.highlightTab(1);
			} else if (v.getId() == ViewIds.layout_recent_activity_menu) {
				activity.highlightTab(2);
			}
		}
		else if (event.getAction() == MotionEvent.ACTION_UP) 
		{
			if(v.getId() == ViewIds.layout_get_a_card_menu) {
				activity.resetTabStyle(0);
			} else if (v.getId() == ViewIds.layout_payment_menu) {
				activity.resetTabStyle(1);
			} else if (v.getId() == ViewIds.layout_recent_activity_menu) {
				activity.resetTabStyle(2);
			}
		}
		// Returning false leaves the touch unconsumed, so the view's own handling still runs and
		// the click listener still receives the tap.
		return false;
	}
}
