package com.lannelor.mobilewalletapp.view.activity;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class PinEditTouchListener implements View.OnTouchListener {
	final CardListPinVerFragment f;

	PinEditTouchListener(CardListPinVerFragment f2) {
		f = f2;
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		InputMethodManager imm = (InputMethodManager) f.mainMenu
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(f.pinInput.getWindowToken(), 0);

		if (!f.pinInput.hasFocus()) {
			f.pinInput.requestFocus();
		} else {
			if (f.keypadLayout.getVisibility() == View.GONE) {
				f.keypadLayout.setVisibility(View.VISIBLE);
			}
		}
		return true;
	}
}
