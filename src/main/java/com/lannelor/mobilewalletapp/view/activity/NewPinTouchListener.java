/*
 * Touching the new-passcode field hides the system soft keyboard. The first touch moves focus to
 * the field; later touches show the custom keypad again if it was hidden.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class NewPinTouchListener implements View.OnTouchListener {
	
	final SettingsPinChangeActivity activity;
	
	NewPinTouchListener(SettingsPinChangeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		InputMethodManager imm = (InputMethodManager) MainMenuActivity.instance.getSystemService(
			      Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(activity.newPin.getWindowToken(), 0);

		if (!activity.newPin.hasFocus()) {
			activity.newPin.requestFocus();
		} else {
			if (activity.keypadLayout.getVisibility() == View.GONE) {
				activity.keypadLayout.setVisibility(View.VISIBLE);
			}
		}
		// Returning true consumes the touch, so the field's default touch handling does not run.
		return true;
	}

}
