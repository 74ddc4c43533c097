/*
 * Does nothing when the open-in-browser confirmation's negative button is pressed, so the dialog
 * simply closes.
 */
package com.melviza.hsbcpersonalbanking.util.hookaction;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {

	final ConfirmOpenBrowserHook owner;

	CancelDialogListener(ConfirmOpenBrowserHook owner) {
		this.owner = owner;
		
	}

	public void onClick(DialogInterface dialog, int which) {
	}
}
