/*
 * Digit key of the PIN keypad. It appends the key's digit to the focused field, moves the cursor
 * to the end, and enables confirm when the text reaches exactly 6 characters.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.view.View;

class TransactionPinDigitClickListener implements View.OnClickListener {
    final TransactionListPINVerActivity activity;

    TransactionPinDigitClickListener(TransactionListPINVerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The digit is the last character of the button's resource entry name
        String digit = activity.getResources().getResourceEntryName(v.getId());
        // Example: an entry name ending in 3 appends "3".
        String digit2 = digit.substring(digit.length() - 1);
        int passwordLength = activity.pinInput.getText().toString().length();
        // The check uses the length before appending, so a field that already holds 6 characters
        // can still take one more.
        if (activity.pinInput.hasFocus() && passwordLength <= 6) {
            activity.pinInput.setText(activity.pinInput.getText().toString() + digit2);
            int pos = activity.pinInput.getText().toString().length();
            activity.pinInput.setSelection(pos, pos);
        }
        // Example: "12345" plus "6" gives "123456", which enables confirm. This listener never
        // disables confirm; only backspace does.
        if (activity.pinInput.getText().toString().length() == 6) {
            activity.confirmButton.setEnabled(true);
            activity.confirmButton.setClickable(true);
        }
    }
}
