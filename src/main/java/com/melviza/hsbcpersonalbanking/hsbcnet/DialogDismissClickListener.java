/*
 * Click handler that dismisses the stored dialog and then calls the home activity's
 * handleDialogDismiss, so the dialog is already gone when the activity reacts.
 */
package com.melviza.hsbcpersonalbanking.hsbcnet;

import android.app.Dialog;
import android.view.View;

class DialogDismissClickListener implements View.OnClickListener {
	final HSBCNetHomeActivity activity;
	final Dialog dialog;

	DialogDismissClickListener(HSBCNetHomeActivity homenetactivity, Dialog d) {
		super();
		activity = homenetactivity;
		dialog = d;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
		activity.handleDialogDismiss();
	}
}
