/*
 * Dialog button listener that opens url with an ACTION_VIEW intent, so the system picks an app to
 * handle it, then plays the right-to-left transition.
 */
package com.melviza.hsbcpersonalbanking.hsbcnet;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class ViewUriDialogListener implements DialogInterface.OnClickListener {
	final HSBCNetHomeActivity activity;
	final String url;

	ViewUriDialogListener(HSBCNetHomeActivity homenetactivity, String s) {
		super();
		activity = homenetactivity;
		url = s;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
		Intent intent = new Intent("android.intent.action.VIEW");
		// startActivity throws ActivityNotFoundException when no installed app can handle the
		// parsed URI.
		intent.setData(Uri.parse(url));
		activity.startActivity(intent);
		activity.playRightLeftTransition();
	}
}
