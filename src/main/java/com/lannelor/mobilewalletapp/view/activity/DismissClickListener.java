/*
 * Click listener that dismisses MainMenuActivity's static updateDialog, whichever view was
 * clicked.
 */
package com.lannelor.mobilewalletapp.view.activity;

import static com.lannelor.mobilewalletapp.view.activity.MainMenuActivity.updateDialog;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
	final MainMenuActivity activity;
	
	DismissClickListener(MainMenuActivity activity){
		this.activity=activity;
	}
	public void onClick(View v) {
		updateDialog.dismiss();
	}
}
