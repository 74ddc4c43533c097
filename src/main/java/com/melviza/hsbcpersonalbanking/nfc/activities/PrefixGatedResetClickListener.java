/*
 * Button handler that dismisses the dialog and shuts down the secure element only when the stored
 * prefix string begins with "3".
 */
package com.melviza.hsbcpersonalbanking.nfc.activities;

import android.content.DialogInterface;

import com.melviza.hsbcpersonalbanking.nfc.wrapper.NfcSeWrapper;

final class PrefixGatedResetClickListener implements DialogInterface.OnClickListener {
	final String prefix;

	PrefixGatedResetClickListener(String prefix) {
		this.prefix = prefix;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		NfcDialogs.LOG.debug("Dialog - onClick()");
		dialog.dismiss();
		// For example, prefix "3xx" shuts the secure element down while any other first character
		// just closes the dialog. The prefix must be non-null.
		if (prefix.startsWith("3")) {
			NfcSeWrapper.shutdownSe();
		}
	}

}
