package com.lannelor.mobilewalletapp.view.activity;

import android.view.Gravity;
import android.view.ViewTreeObserver;

class DialogLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	final MessageDialog dialog;

	DialogLayoutListener(MessageDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onGlobalLayout() {
		dialog.messageText.getViewTreeObserver()
				.removeGlobalOnLayoutListener(this);
		int lines = dialog.messageText.getLineCount();
		if (lines > 2) {
			dialog.messageText.setGravity(Gravity.CENTER_VERTICAL);
		} else {
			dialog.messageText.setGravity(Gravity.CENTER);
		}
	}
}
