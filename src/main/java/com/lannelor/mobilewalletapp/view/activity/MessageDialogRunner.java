/*
 * Runnable that opens a cancelable, full-screen WebViewDialog on the static main menu instance and
 * loads the stored message string into it as a URL.
 */
package com.lannelor.mobilewalletapp.view.activity;

import static com.lannelor.mobilewalletapp.view.activity.MainMenuActivity.instance;

import android.view.ViewGroup.LayoutParams;

class MessageDialogRunner implements Runnable {
	final MainMenuActivity activity;
	final String message;

	MessageDialogRunner(MainMenuActivity activity,String message) {
		this.activity = activity;
		this.message = message;
	}

	@Override
	public void run() {
		WebViewDialog dialog = new WebViewDialog(instance);

		dialog.setCancelable(true);

		dialog.loadUrl(message);
		// Sized before show, so the dialog opens already filling the screen.
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		dialog.show();
	}
}
