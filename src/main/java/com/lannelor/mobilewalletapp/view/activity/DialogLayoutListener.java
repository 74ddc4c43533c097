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
		MessageDialog.messageText.getViewTreeObserver()
				.removeGlobalOnLayoutListener(this);
		int lines = MessageDialog.messageText.getLineCount();
		if (lines > 2) {
			MessageDialog.messageText.setGravity(Gravity.CENTER_VERTICAL);
		} else {
			MessageDialog.messageText.setGravity(Gravity.CENTER);
		}
	}
}
