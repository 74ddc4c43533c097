/*
 * Routes a click on the attached view to GetACardActivity's logonListener method, whichever view
 * was clicked.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.view.View;

class GetACardButtonListener implements View.OnClickListener {

	final GetACardActivity activity;
	
	GetACardButtonListener(GetACardActivity activity) {
		this.activity = activity;
	}
	
	@Override  
	public void onClick(View v) {
		activity.logonListener();
	}
}
