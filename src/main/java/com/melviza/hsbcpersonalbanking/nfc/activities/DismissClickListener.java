/*
 * Dialog button handler that logs one debug line and then dismisses the dialog.
 */
package com.melviza.hsbcpersonalbanking.nfc.activities;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		NfcDialogs.LOG.debug("Dialog - onClick()");
		dialog.dismiss();
	}

}
