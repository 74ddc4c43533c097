/*
 * Dialog button listener whose onClick ignores both the dialog and the button index and performs
 * no action.
 */
package com.melviza.hsbcpersonalbanking.hsbcnet;

import android.content.DialogInterface;

class DialogNoOpListener implements DialogInterface.OnClickListener {
	final HSBCNetHomeActivity activity;

	DialogNoOpListener(HSBCNetHomeActivity homenetactivity) {
		super();
		activity = homenetactivity;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
	}
}
