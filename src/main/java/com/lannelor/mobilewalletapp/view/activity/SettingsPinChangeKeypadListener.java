/*
 * Enters a digit from the on-screen keypad into whichever PIN field has focus: old, new or
 * confirm, in that order of checks. When the old or new field reaches 6 characters, focus moves on
 * to the next field. Once all three measured lengths are 6, the confirm button is enabled and the
 * keypad is hidden.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.view.View;

class SettingsPinChangeKeypadListener implements View.OnClickListener {
    final SettingsPinChangeActivity activity;

    SettingsPinChangeKeypadListener(SettingsPinChangeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The key's digit is the last character of its resource entry name
        String resourceName = this.activity.getResources().getResourceEntryName(v.getId());
        // For example, an entry name ending in "7" yields "7".
        String number = resourceName.substring(resourceName.length() - 1);
        // All three lengths are taken before the append; only the focused field's length is then
        // refreshed.
        int oldLength = this.activity.oldPin.getText().toString().length();
        int newLength = this.activity.newPin.getText().toString().length();
        int confirmLength = this.activity.confirmNewPin.getText().toString().length();

        // The check runs before appending. With 5 characters, the digit makes 6 and focus moves to
        // `newPin`.
        if (this.activity.oldPin.hasFocus() && oldLength <= 6) {
            this.activity.oldPin.setText(this.activity.oldPin.getText().toString() + number);
            oldLength = this.activity.oldPin.getText().toString().length();
            // Puts the cursor after the new text.
            this.activity.oldPin.setSelection(oldLength, oldLength);
            if (this.activity.oldPin.getText().toString().length() == 6) {
                this.activity.newPin.requestFocus();
            }
        } else if (this.activity.newPin.hasFocus() && newLength <= 6) {
            this.activity.newPin.setText(this.activity.newPin.getText().toString() + number);
            newLength = this.activity.newPin.getText().toString().length();
            this.activity.newPin.setSelection(newLength, newLength);
            if (this.activity.newPin.getText().toString().length() == 6) {
                this.activity.confirmNewPin.requestFocus();
            }
        } else if (this.activity.confirmNewPin.hasFocus() && confirmLength <= 6) {
            this.activity.confirmNewPin.setText(this.activity.confirmNewPin.getText().toString() + number);
            confirmLength = this.activity.confirmNewPin.getText().toString().length();
            this.activity.confirmNewPin.setSelection(confirmLength, confirmLength);
        }

        // Uses the refreshed length for the field just typed and the earlier lengths for the rest.
        // For example, old 6 and new 6 with confirm going from 5 to 6 enables the button.
        if (oldLength == 6 && newLength == 6 && confirmLength == 6) {
            this.activity.confirmButton.setEnabled(true);
            this.activity.confirmButton.setClickable(true);
            this.activity.keypadLayout.setVisibility(View.GONE);
        }
    }
}
