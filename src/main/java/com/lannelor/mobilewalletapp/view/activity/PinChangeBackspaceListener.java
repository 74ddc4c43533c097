/*
 * Removes the last digit from whichever passcode field has focus and is non-empty, and keeps the
 * cursor at the end. The confirm button is disabled once any of the three fields is shorter than
 * six digits.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.view.View;

class PinChangeBackspaceListener implements View.OnClickListener {
    final SettingsPinChangeActivity activity;

    PinChangeBackspaceListener(SettingsPinChangeActivity activity) {
        this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		
		// Lengths are taken before editing, and only the edited field's length is refreshed. The
		// six-digit check therefore uses the new length for that field and the old lengths for the
		// others.
		int oldLength = activity.oldPin.getText().toString().length();
		int newLength = activity.newPin.getText().toString().length();
		int confirmLength = activity.confirmNewPin.getText().toString().length();
		if (activity.oldPin.hasFocus() && oldLength > 0) {
			String str = activity.oldPin.getText().toString();
			activity.oldPin.setText(str.substring(0, str.length() - 1));
			oldLength = activity.oldPin.getText().toString().length();
			activity.oldPin.setSelection(oldLength, oldLength);
		} else if (activity.newPin.hasFocus() && newLength > 0) {
			String str = activity.newPin.getText().toString();
			activity.newPin.setText(str.substring(0, str.length() - 1));
			newLength = activity.newPin.getText().toString().length();
			activity.newPin.setSelection(newLength, newLength);
		} else if (activity.confirmNewPin.hasFocus() && confirmLength > 0) {
			String str = activity.confirmNewPin.getText().toString();
			activity.confirmNewPin.setText(str.substring(0, str.length() - 1));
			confirmLength = activity.confirmNewPin.getText().toString().length();
			activity.confirmNewPin.setSelection(confirmLength, confirmLength);
		}
		if (activity.confirmButton.isEnabled() && activity.confirmButton.isClickable()) {
			// Example: all three fields hold 6 digits; backspace in the confirmation field leaves
			// 5, so the button is disabled. Nothing here re-enables it.
			if (oldLength < 6 || newLength < 6 || confirmLength <6) {
				activity.confirmButton.setEnabled(false);
				activity.confirmButton.setClickable(false);
			}
		}
	}
}
