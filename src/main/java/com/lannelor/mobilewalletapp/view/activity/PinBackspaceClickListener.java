package com.lannelor.mobilewalletapp.view.activity;

import android.view.View;

class PinBackspaceClickListener implements View.OnClickListener {
	final CardListPinVerFragment f;

	PinBackspaceClickListener(CardListPinVerFragment f2) {
		f = f2;
	}

	@Override
	public void onClick(View v) {
		int len = f.pinInput.getText().toString().length();
		if (f.pinInput.hasFocus() && len > 0) {
			String text = f.pinInput.getText().toString();
			f.pinInput.setText(text.substring(0, text.length() - 1));
			len = f.pinInput.getText().toString().length();
			f.pinInput.setSelection(len, len);
		}
		if (f.confirmButton.isEnabled()
				&& f.confirmButton.isClickable() && len < 6) {
			f.confirmButton.setEnabled(false);
			f.confirmButton.setClickable(false);
		}
	}
}
