package com.lannelor.mobilewalletapp.view.activity;

import android.view.View;

class PinDigitClickListener implements View.OnClickListener {
	final CardListPinVerFragment f;

	PinDigitClickListener(CardListPinVerFragment f2) {
		f = f2;
	}

	@Override
	public void onClick(View v) {
		// the digit is the last character of the key's resource name
		String resName = f.getResources().getResourceEntryName(v.getId());
		String key = resName.substring(resName.length() - 1);
		int len = f.pinInput.getText().toString().length();
		if (f.pinInput.hasFocus() && len <= 6) {
			f.pinInput.setText(f.pinInput.getText().toString() + key);
			len = f.pinInput.getText().toString().length();
			f.pinInput.setSelection(len, len);
			if (len == 6) {
				f.confirmButton.setEnabled(true);
				f.confirmButton.setClickable(true);
			}
		}
	}
}
