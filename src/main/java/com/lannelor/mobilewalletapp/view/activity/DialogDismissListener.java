package com.lannelor.mobilewalletapp.view.activity;

import android.view.View;

class DialogDismissListener implements View.OnClickListener {
	final NetworkCheckClickListener owner;
	final MessageDialog dialog;

	DialogDismissListener(NetworkCheckClickListener owner2,
			final MessageDialog dialog2) {
		owner = owner2;
		dialog = dialog2;
	}

	@Override
	public void onClick(View v) {
		this.dialog.dismiss();
	}
}
