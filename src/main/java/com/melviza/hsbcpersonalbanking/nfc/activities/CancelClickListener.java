/*
 * Button handler that logs the cancel click and dismisses the dialog, with no other effect.
 */
package com.melviza.hsbcpersonalbanking.nfc.activities;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		NfcDialogs.LOG.debug("Dialog - onClick cancel");
		dialog.dismiss();
	}

}
