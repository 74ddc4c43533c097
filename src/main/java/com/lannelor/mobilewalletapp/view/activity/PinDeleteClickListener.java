/*
 * Backspace key for the custom PIN keypad. It removes the last digit when the field has focus and
 * is not empty, then disables the confirm button once fewer than six digits remain.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.view.View;

class PinDeleteClickListener implements View.OnClickListener {

    final SettingsPinPrefPINVerActivity activity;

    PinDeleteClickListener(SettingsPinPrefPINVerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        int length = activity.pinInput.getText().toString().length();
        // After a delete the cursor moves to the new end. Without focus nothing is deleted, and
        // length keeps its earlier value for the check below.
        if(activity.pinInput.hasFocus()) {
            if(length > 0) {
                String text = activity.pinInput.getText().toString();
                activity.pinInput.setText(text.substring(0, text.length() - 1));
                length = activity.pinInput.getText().toString().length();
                activity.pinInput.setSelection(length, length);
            }
        }

        if(activity.confirmButton.isEnabled()) {
            if(activity.confirmButton.isClickable()) {
                // For example, six digits with focus: one tap leaves 5, and 5 < 6 makes the button
                // disabled and unclickable.
                if(length < 6) {
                    activity.confirmButton.setEnabled(false);
                    activity.confirmButton.setClickable(false);
                }

                return;
            }
        }

    }

}
