/*
 * Backspace key of the PIN keypad. It removes the last character while the field has focus, and it
 * disables the confirm button once the length falls below 6.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.view.View;

class TransactionPinBackspaceClickListener implements View.OnClickListener {
    final TransactionListPINVerActivity activity;

    TransactionPinBackspaceClickListener(TransactionListPINVerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int passwordLength = activity.pinInput.getText().toString().length();
        if (activity.pinInput.hasFocus() && passwordLength > 0) {
            String input = activity.pinInput.getText().toString();
            activity.pinInput.setText(input.substring(0, input.length() - 1));
            // The length is read again after the deletion, so the cursor and the check below use
            // the new length.
            passwordLength = activity.pinInput.getText().toString().length();
            activity.pinInput.setSelection(passwordLength, passwordLength);
        }
        // Example: deleting from 6 characters leaves 5, which disables confirm. The check also
        // runs without focus, using the length the field had before.
        if (activity.confirmButton.isEnabled() && activity.confirmButton.isClickable() && passwordLength < 6) {
            activity.confirmButton.setEnabled(false);
            activity.confirmButton.setClickable(false);
        }
    }
}
