/*
 * Click handler for the button of OkDialogShower's dialog: it dismisses that dialog, then finishes
 * the activity.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.view.View;

class OkDialogClickListener implements View.OnClickListener {
	final OkDialogShower owner;
	OkDialogClickListener(OkDialogShower owner){
		this.owner = owner;
	}
	@Override
	public void onClick(View v) {
		owner.activity.dialog.dismiss();
		owner.activity.finish();
	}
}
