/*
 * Closes the message dialog it was constructed with when clicked; SubmitClickListener attaches it
 * to the no-network warning dialog.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.view.View;

class DismissDialogListener implements View.OnClickListener{
	
	final SubmitClickListener submitListener;
	final MessageDialog dialog;

	DismissDialogListener(SubmitClickListener submitListener, MessageDialog dialog) {
        this.submitListener = submitListener;
        this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}

}
