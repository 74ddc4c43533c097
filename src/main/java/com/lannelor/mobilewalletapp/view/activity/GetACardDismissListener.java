/*
 * Closes the dialog held by GetACardActivity when the attached view is clicked, so that dialog
 * field must already be set.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.view.View;

class GetACardDismissListener implements View.OnClickListener {

	final GetACardActivity activity;
	
	GetACardDismissListener(GetACardActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
        activity.dialog.dismiss();
    }
}
