/*
 * Dismisses the dialog it is attached to, then passes its stored flag to checkCounterReset on the
 * activity, which must implement NfcActivityCallbacks or the cast fails.
 */
package com.melviza.hsbcpersonalbanking.nfc.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class DialogClickListener implements OnClickListener {

	final Activity activity;
	final boolean enabled;

	DialogClickListener(final Activity activity, final boolean enabled) {
		this.activity = activity;
		this.enabled = enabled;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		NfcDialogs.LOG.debug("Dialog - onClick()");
		dialog.dismiss();
		((NfcActivityCallbacks) this.activity).checkCounterReset(this.enabled);
	}
}
