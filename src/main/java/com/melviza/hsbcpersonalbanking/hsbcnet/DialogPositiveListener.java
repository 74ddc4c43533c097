/*
 * Dialog button listener that dismisses the dialog and then opens a module in the home activity
 * with nextTitle and callUrl, passing false as the middle flag.
 */
package com.melviza.hsbcpersonalbanking.hsbcnet;

import android.content.DialogInterface;

class DialogPositiveListener implements DialogInterface.OnClickListener {
	final HSBCNetHomeActivity activity;
	final String nextTitle;
	final String callUrl;

	DialogPositiveListener(HSBCNetHomeActivity homenetactivity, String s, String s1) {
		super();
		activity = homenetactivity;
		nextTitle = s;
		callUrl = s1;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
		// Dismissing first means the dialog is gone before openModule starts the next screen.
		dialoginterface.dismiss();
		activity.openModule(nextTitle, false, callUrl);
	}
}
