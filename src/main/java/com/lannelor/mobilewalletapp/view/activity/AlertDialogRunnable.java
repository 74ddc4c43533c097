/*
 * Builds and shows an AlertDialog from the context, title and message held by an AlertRunnable,
 * with a single OK button that closes it.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.app.AlertDialog;

class AlertDialogRunnable implements Runnable {

	final AlertRunnable owner;

	AlertDialogRunnable(AlertRunnable owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		AlertDialog.Builder dlgAlert = new AlertDialog.Builder(owner.context);
		dlgAlert.setTitle(owner.title);
		dlgAlert.setMessage(owner.message);
		dlgAlert.setPositiveButton("OK", null);
		dlgAlert.create().show();
	}
}
